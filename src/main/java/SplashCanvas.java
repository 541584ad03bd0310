/*
 * Full-screen splash: it shows a centred logo on white for 1.5 s, then the front image with the
 * start tune for 3 s, then hands over to the main menu through refreshMenu. Images are loaded each
 * time the canvas is shown and dropped when it is hidden.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class SplashCanvas extends FullCanvas implements Runnable {

	private LonelyFairy midlet;
	private boolean showSplash;
	private Thread loader = new Thread(this);
	private boolean threadUp = false;
	private Image frontImage = null;
	private Image logoImage = null;

	public SplashCanvas(LonelyFairy game) {
		midlet = game;
		LonelyFairy.keepLightsOn();
	}

	public final void showNotify() {
		try {
			frontImage = Image.createImage("/front.jpg");
			logoImage = Image.createImage("/mapps_lab_logo.png");
		} catch (IOException exception) {
		}
		// A Thread can be started only once, so the loader is started only if it has never run.
		if (!threadUp && !loader.isAlive())
			loader.start();
	}

	public final void hideNotify() {
		frontImage = null;
		logoImage = null;
		System.gc();
	}

	/**
	 * Runs on the loader thread; the main menu is shown from this thread at the end.
	 */
	public final void run() {
		threadUp = true;
		try {
			Thread.sleep(1500L);
		} catch (InterruptedException interruptedexception) {
		}
		showSplash = true;
		repaint();
		try{
			midlet.playSound(0);
		}catch(Exception e){
			e.printStackTrace();
			System.out.println("in wel  "+e);
		}
		
		try {
			Thread.sleep(3000L);
		} catch (InterruptedException interruptedexception1) {
		}
		midlet.refreshMenu();
	}

	public final void paint(Graphics g) {
		LonelyFairy.keepLightsOn();		
		try {
			if (showSplash==true)
			{
				g.drawImage(frontImage, 0, 0, Graphics.LEFT | Graphics.TOP);
				
			}else
			{
				g.setColor(255, 255, 255);
				g.fillRect(0, 0, getWidth(), getHeight());
				g.drawImage(logoImage,getWidth()/2,getHeight()/2,Graphics.HCENTER|Graphics.VCENTER);
			}
		} catch (Exception exception) {
			// Fallback when drawing throws, for example when an image failed to load and is null.
			g.drawString("This is splash Screen", 0, getHeight() / 2,
					Graphics.LEFT | Graphics.TOP);
		}
	
	}
}
