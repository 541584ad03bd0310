import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class SplashCanvas extends FullCanvas implements Runnable {

	private LonelyFairy miniGame;
	private boolean showSplash;
	private Thread loader = new Thread(this);
	private boolean threadUp = false;
	private Image image = null;
	private Image image2 = null;

	public SplashCanvas(LonelyFairy game) {
		miniGame = game;
		LonelyFairy.flashLights();
	}

	public final void showNotify() {
		try {
			image = Image.createImage("/front.jpg");
			image2 = Image.createImage("/mapps_lab_logo.png");
		} catch (IOException exception) {
		}
		if (!threadUp && !loader.isAlive())
			loader.start();
	}

	public final void hideNotify() {
		image = null;
		image2 = null;
		System.gc();
	}

	public final void run() {
		threadUp = true;
		try {
			Thread.sleep(1500L);
		} catch (InterruptedException interruptedexception) {
		}
		showSplash = true;
		repaint();
		try{
			miniGame.playSound(0);
		}catch(Exception e){
			e.printStackTrace();
			System.out.println("in wel  "+e);
		}
		
		try {
			Thread.sleep(3000L);
		} catch (InterruptedException interruptedexception1) {
		}
		miniGame.refreshMenu();
	}

	public final void paint(Graphics g) {
		LonelyFairy.flashLights();		
		try {
			if (showSplash==true)
			{
				g.drawImage(image, 0, 0, Graphics.LEFT | Graphics.TOP);
				
			}else
			{
				g.setColor(255, 255, 255);
				g.fillRect(0, 0, getWidth(), getHeight());
				g.drawImage(image2,getWidth()/2,getHeight()/2,Graphics.HCENTER|Graphics.VCENTER);
			}
		} catch (Exception exception) {
			g.drawString("This is splash Screen", 0, getHeight() / 2,
					Graphics.LEFT | Graphics.TOP);
		}
	
	}
}
