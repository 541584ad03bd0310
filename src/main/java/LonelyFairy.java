/*
 * Runs the MIDlet: it loads saved state, builds the splash, menu, game, transition and text
 * canvases, and routes every screen change through showScreen using numeric screen codes. A menu
 * selection moves to code screenId*10 plus the chosen index, and Back or Ok moves to screenId/10.
 * Because of this, the item order built in buildMenu must line up with the case labels in
 * showScreen. commandAction handles all commands from the menu and the text window, and after any
 * playSound call at most one MIDI player is still referenced. State is saved through GameState
 * when the sound choice changes, when the Sound menu is opened and when the app is destroyed.
 */
import com.nokia.mid.ui.DeviceControl;

import java.io.DataInputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public final class LonelyFairy extends MIDlet implements CommandListener {

	/**
	 * Code of the screen shown last. commandAction derives from it both the next screen on select
	 * and the parent screen on Back or Ok; for example, 121 (Help) backs up to 12 (Info menu).
	 */
	int screenId;

	/**
	 * Mirrors gameData.gameInProgress as of the last refreshMenu. When true, the main menu has an
	 * extra Resume entry at index 0.
	 */
	private boolean resumeAvailable = false;

	private MenuCanvas menu;

	public ResourceTable gameText;

	Command okCommand = new Command("Ok", Command.OK, 2);

	private Command backCommand = new Command("Back", Command.CANCEL, 1);

	private Command exitCommand = new Command("Exit", Command.CANCEL, 2);

	private Command selectCommand = new Command("Select", Command.OK, 1);

	public Command skipCommand = new Command("Skip", Command.OK, 1);

	public GameCanvas gameCanvas;

	private SplashCanvas splashCanvas;

	public HelpCanvas transitionCanvas;

	public ScrollTextCanvas infoWindow = null;

	GameState gameData;

    /**
     * One MIDI player per sound. playSound deallocates and nulls the other four, and recreates the
     * one it needs if it is null.
     */
    private Player   startPlayer;
    private Player   endPlayer;
    private Player   congratsPlayer;
    private Player   pickPlayer;
    private Player   blastPlayer;



	public boolean highScoreActive = false;

	public Display display;
	
	/**
	 * SplashCanvas calls this when its splash ends. It re-syncs resumeAvailable with
	 * gameData.gameInProgress before showing the main menu.
	 */
	public final void refreshMenu() {
		if(gameData.gameInProgress)
			resumeAvailable = true;
		else if(!gameData.gameInProgress)
			resumeAvailable = false;
		showScreen(1);
	}

	/**
	 * Rebuilds the shared MenuCanvas for menu 1 (main), 12 (Info) or 13 (Sound); any other value
	 * only adds Select. commandAction's index arithmetic depends on this item order: on the main
	 * menu with Resume, indices 0 to 3 lead to screens 10, 11, 12 and 13.
	 */
	private void buildMenu(int menuType) {
		switch (menuType) {
		default:
			break;
		case 1:
			// The item count is read once, and then index 0 is removed that many times to empty
			// the list.
			for(int count=menu.itemCount,i=0;i<count;i++)
				menu.removeItem(0);
			menu.setTitle("Lonely Fairy");
			try {
				// Resume is listed only when a game is in progress. When it is absent,
				// commandAction adds one to the index so that New Game still maps to screen 11.
				if(resumeAvailable)
					menu.addItem("Resume");
				menu.addItem("New Game");
				menu.addItem("Info");
				menu.addItem("Sound");
			} catch (Exception e) {
			}
			menu.addCommand(exitCommand);
			menu.removeCommand(backCommand);
			System.out.println("make menu case 1");
			break;

		case 12:
			for(int count=menu.itemCount,i=0;i<count;i++)
				menu.removeItem(0);
			menu.setTitle("Info");
			menu.removeCommand(exitCommand);
			try {
				menu.addItem("High Score");
				menu.addItem("Help");
				menu.addItem("About Us");
				menu.addItem("Disclaimer");
			} catch (Exception e) {
			}
			menu.addCommand(backCommand);
			menu.removeCommand(exitCommand);
			break;
		case 13:
			for(int count=menu.itemCount,i=0;i<count;i++)
				menu.removeItem(0);
			menu.setTitle("SOUND");
			try {
				menu.addItem("ON");
				menu.addItem("OFF");
			} catch (Exception e) {
			}
			if(gameData.soundOff)
			menu.selectedIndex=1;
			
			menu.removeCommand(exitCommand);
			menu.addCommand(backCommand);
			break;
		}
		// Select is added on every build because commandAction removes it from the menu when it
		// fires.
		menu.addCommand(selectCommand);
	}

	/**
	 * Switches to the screen for a code and records that code in screenId. Codes are 0 splash,
	 * 1/12/13 menus, 10 game, 11 and 110 story, 120 to 123 info texts, and 130 and 131 sound on
	 * and off. An unknown code changes nothing.
	 */
	public final void showScreen(int newScreen) {
		switch (newScreen) {
		case 0:
			display.setCurrent(splashCanvas);
			screenId = 0;
			break;

		case 1:
		case 12: 
		case 13:
			System.out.println("show window" + newScreen);
			
			
			buildMenu(newScreen);
			if (newScreen == 1) {
				if (display.getCurrent() != menu)
					display.setCurrent(menu);
				menu.selectedIndex = 0;
			} else if ((newScreen / 100) == 0) {
				if (display.getCurrent() != menu)
					display.setCurrent(menu);
				menu.selectedIndex = 0;
				System.out.println("here11111");
			} else {
				if (display.getCurrent() != menu)
					display.setCurrent(menu);
				if (resumeAvailable)
					menu.selectedIndex = 3;
				else
					menu.selectedIndex = 2;
			}
			screenId = newScreen;
			break;

		// Sound ON saves only the settings records, then shows the main menu with screenId set to
		// 1, so Back arithmetic starts from the main menu again.
		case 130:
			gameData.soundOff = false;
			gameData.saveGameData(false);
			buildMenu(1);
			screenId = 1;
			if (display.getCurrent() != menu)
				display.setCurrent(menu);
			break;
		case 131:
			gameData.soundOff = true;
			gameData.saveGameData(false);
			buildMenu(1);
			screenId = 1;
			if (display.getCurrent() != menu)
				display.setCurrent(menu);
			break;
		// Starts the game canvas before making it current.
		case 10:
			keepLightsOn();
			gameCanvas.start();
			display.setCurrent(gameCanvas);
			screenId = 10;
			break;
		case 11:
			keepLightsOn();
			infoWindow.setTitle("Story");
			infoWindow.addCommand(skipCommand);
			// Tells commandAction that Skip on this screen should go on to the transition canvas
			// and start level 1.
			infoWindow.advanceRequested = true;
			infoWindow.wrapText(gameText.lookup("Story"));
			display.setCurrent(infoWindow);
			screenId = 11;
			break;
		// Same as 11 but leaves the current displayable unchanged, so only the text window is
		// prepared.
		case 110: 
			keepLightsOn();
			infoWindow.setTitle("Story");
			infoWindow.addCommand(skipCommand);
			infoWindow.advanceRequested = true;
			infoWindow.wrapText(gameText.lookup("Story"));
			screenId = 11;
			break;

		case 120:
			highScoreActive = true;
			
			infoWindow.setTitle("High Score");
			// A zero or negative stored high score is shown as 0.
			if(gameData.highScore<=0)
				infoWindow.wrapText(String.valueOf(0));
			else
			infoWindow.wrapText(String.valueOf(gameData.highScore));
			// Ok is added on each visit because commandAction removes it when pressed; it then
			// returns to screenId/10, the Info menu.
			infoWindow.addCommand(okCommand);
			display.setCurrent(infoWindow);
			screenId = 120;
			break;
		
		case 121:
			infoWindow.setTitle("Help");
			infoWindow.removeCommand(skipCommand);
			infoWindow.wrapText(gameText
					.lookup("Help"));
			infoWindow.addCommand(okCommand);
			display.setCurrent(infoWindow);
			screenId = 121;
			break;

		case 122:
			infoWindow.setTitle("About Us");
			infoWindow.wrapText(gameText.lookup("About Us"));
			infoWindow.addCommand(okCommand);
			display.setCurrent(infoWindow);
			screenId = 122;
			break;

		case 123:
			infoWindow.setTitle("Disclaimer");
			infoWindow.wrapText(gameText.lookup("Disclaimer"));
			infoWindow.addCommand(okCommand);
			display.setCurrent(infoWindow);
			screenId = 123;
			break;

		}
	}

	/**
	 * startApp runs again after each pause, so the splash is shown only when nothing is current
	 * yet, which is on first start.
	 */
	protected final void startApp() {
		if (display.getCurrent() == null)
			showScreen(0);
	}

	/**
	 * Once destroyApp has set exiting, the game canvas is no longer paused.
	 */
	protected final void pauseApp() {
		if (!gameData.exiting)
			gameCanvas.pause();
	}

	/**
	 * A finished game, lost or won, is cleared before saving, so the next launch does not offer
	 * Resume; an unfinished game is saved with gameInProgress intact. The full save writes records
	 * 1 to 3, and then the MIDlet reports itself destroyed.
	 */
	protected final void destroyApp(boolean unconditional) {
		gameData.exiting = true;
		if (gameData.gameOver || gameData.gameWon) {
			gameData.gameInProgress = false;
			gameData.gameOver = false;
			gameData.gameWon = false;
			gameData.bestStreak = 0;
		}
		try {
			Thread.sleep(50L);
		} catch (Exception e) {
		}
		gameData.saveGameData(true);
		notifyDestroyed();
	}

	/**
	 * Handles commands from both the menu and the text window. Select and List.SELECT_COMMAND go
	 * to screenId*10 + index, Back and Ok go up to screenId/10, Exit destroys the app, and Skip is
	 * handled first and then returns without navigating.
	 */
	public final void commandAction(Command command, Displayable displayable) {
	  
		try{
			if (command == selectCommand) {
				// Back is removed as well; buildMenu adds it again only for the submenus.
				menu.removeCommand(selectCommand);
				menu.removeCommand(backCommand);
				
			} else if(command==okCommand) {
				infoWindow.removeCommand(okCommand);
			}
			if (command == skipCommand) {
				// On a story screen, Skip sets level 1 and a 4-step transition before showing
				// transitionCanvas. Otherwise, if the text window has skipRequested set, Skip ends
				// the game instead.
				if (infoWindow.advanceRequested) {
					gameData.level = 1;
					transitionCanvas.maxStep = 4;
					infoWindow.advanceRequested = false;
					display.setCurrent(transitionCanvas);
				}
				else if (infoWindow.skipRequested) {
					infoWindow.skipRequested = false;
					gameCanvas.endGame();
				}
			}
			if (command != List.SELECT_COMMAND && command != selectCommand)
			{
				if (command == backCommand || command == okCommand)
				{
					// Example: Back on the Sound menu (13) gives 13/10 = 1, the main menu; Ok on
					// About Us (122) gives 12, the Info menu.
					showScreen(screenId / 10);
					return;
				}
				if (command == exitCommand) {
					destroyApp(true);
					return;
				}
				return;
			}
			int i = 0;
			// screenId/10 == 0 only for the main menu, screenId 1. Example without Resume: New
			// Game at index 0 becomes 1, and 1*10 + 1 = 11 shows the story.
			if (screenId / 10 == 0) {
				i = menu.selectedIndex;
				// without a Resume entry the menu indices are shifted by one
				if (resumeAvailable==false)
					i++;
				// Index 3 opens the Sound menu; the settings records are saved first, and record 3
				// is left untouched.
				if (i == 3) {
					gameData.saveGameData(false);
				}
				System.out.println("first loop mai");
			} else {
				i = menu.selectedIndex;
			}
			showScreen(screenId * 10 + i);

		}
		catch(Exception e) {
			
		}
	}

	/**
	 * Loads saved state before building GameCanvas, which receives the same GameState instance. If
	 * creating a player throws, that player and all those after it stay null, and playSound
	 * creates them on demand.
	 */
	public LonelyFairy() {
		display = Display.getDisplay(this);
		gameData = new GameState();
		gameData.loadGame();
		 try {
	            startPlayer =Manager.createPlayer(new DataInputStream(getClass().getResourceAsStream("/sound/start.mid")), "audio/midi");
	            endPlayer =Manager.createPlayer(new DataInputStream(getClass().getResourceAsStream("/sound/end.mid")), "audio/midi");
	            congratsPlayer =Manager.createPlayer(new DataInputStream(getClass().getResourceAsStream("/sound/congrats.mid")), "audio/midi");
	            pickPlayer =Manager.createPlayer(new DataInputStream(getClass().getResourceAsStream("/sound/pick.mid")), "audio/midi");
	            blastPlayer =Manager.createPlayer(new DataInputStream(getClass().getResourceAsStream("/sound/blast.mid")), "audio/midi");
	            
	        } catch (Exception e) {}
		 
		splashCanvas = new SplashCanvas(this);
		transitionCanvas = new HelpCanvas(this);
		gameCanvas = new GameCanvas(this, gameData);
		
		menu = new MenuCanvas("Menu");
		menu.setCommandListener(this);
		
		gameText = new ResourceTable("/Game.txt");
		
		infoWindow = new ScrollTextCanvas(this,"High score");
		infoWindow.setCommandListener(this);
		
	}

	/**
	 * Sets Nokia display light 0 to level 90 of 100; any exception is ignored.
	 */
	public static void keepLightsOn() {
		try {
			DeviceControl.setLights(0, 90);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Codes are 0 start, 1 end, 2 congrats, 3 pick and 4 blast; any other code does nothing. When
	 * sound is on, each code deallocates and nulls the other four players, creates its own player
	 * from the MIDI resource if it is null, and starts it unless it is already playing. Any
	 * Throwable is caught and logged.
	 */
	public final void playSound(int sound) {
		if(gameData.soundOff==false)
        {
		try
        {
            switch(sound)
            {
            case 0:
            	System.out.println("here");
                if(endPlayer!=null)
                {
                    endPlayer.deallocate();
                   endPlayer = null;
                }
                if(congratsPlayer!=null)
                {
                    congratsPlayer.deallocate();
                   congratsPlayer = null;
                }
                if(pickPlayer!=null)
                {
                    pickPlayer.deallocate();
                   pickPlayer = null;
                }
                if(blastPlayer!=null)
                {
                    blastPlayer.deallocate();
                   blastPlayer = null;
                }if(startPlayer==null)
	            {
	               startPlayer =Manager.createPlayer(new DataInputStream(getClass().getResourceAsStream("/sound/start.mid")), "audio/midi");
	                
	            }	                
	                if(startPlayer.getState()!=Player.STARTED)
	                   startPlayer.start();
	                
               
                
                return;

            case 1:
                if(startPlayer!=null)
                {
                  startPlayer.deallocate();
                  startPlayer = null;
                }
                if(congratsPlayer!=null)
                {
                    congratsPlayer.deallocate();
                   congratsPlayer = null;
                }
                if(pickPlayer!=null)
                {
                    pickPlayer.deallocate();
                   pickPlayer = null;
                }
                if(blastPlayer!=null)
                {
                    blastPlayer.deallocate();
                   blastPlayer = null;
                }
                
                if(endPlayer==null)
	            {
	               endPlayer =Manager.createPlayer(new DataInputStream(getClass().getResourceAsStream("/sound/end.mid")), "audio/midi");
	               
	            }	                              
	                if(endPlayer.getState()!=Player.STARTED)
	                   endPlayer.start();
	               
	                
               
                
                 return;
            case 2:
                if(endPlayer!=null)
                {
                  endPlayer.deallocate();
                  endPlayer = null;
                }
                if(startPlayer!=null)
                {
                    startPlayer.deallocate();
                   startPlayer = null;
                }
                if(pickPlayer!=null)
                {
                    pickPlayer.deallocate();
                   pickPlayer = null;
                }
                if(blastPlayer!=null)
                {
                    blastPlayer.deallocate();
                   blastPlayer = null;
                }
               
                if(congratsPlayer==null)
	            {
	               congratsPlayer =Manager.createPlayer(new DataInputStream(getClass().getResourceAsStream("/sound/congrats.mid")), "audio/midi");
	            }	                
	                if(congratsPlayer.getState()!=Player.STARTED)
	                   congratsPlayer.start();
	               
                
                 return;
            case 3:
                if(endPlayer!=null)
                {
                  endPlayer.deallocate();
                  endPlayer = null;
                }
                if(congratsPlayer!=null)
                {
                    congratsPlayer.deallocate();
                   congratsPlayer = null;
                }
                if(startPlayer!=null)
                {
                    startPlayer.deallocate();
                   startPlayer = null;
                }
                if(blastPlayer!=null)
                {
                    blastPlayer.deallocate();
                   blastPlayer = null;
                }
               
                if(pickPlayer==null)
	            {
	               pickPlayer =Manager.createPlayer(new DataInputStream(getClass().getResourceAsStream("/sound/pick.mid")), "audio/midi");
	               System.out.println("in condition  ");
	            }	                
	                if(pickPlayer.getState()!=Player.STARTED)
	                   pickPlayer.start();
                
                 return;
            case 4:
            	 if(endPlayer!=null)
                 {
                   endPlayer.deallocate();
                   endPlayer = null;
                 }
                 if(congratsPlayer!=null)
                 {
                     congratsPlayer.deallocate();
                   congratsPlayer = null;
                 }
                 if(pickPlayer!=null)
                 {
                     pickPlayer.deallocate();
                    pickPlayer = null;
                 }
                 if(startPlayer!=null)
                 {
                     startPlayer.deallocate();
                    startPlayer = null;
                 }
                 if(blastPlayer==null)
		            {
		               blastPlayer =Manager.createPlayer(new DataInputStream(getClass().getResourceAsStream("/sound/blast.mid")), "audio/midi");
		            }	                
		                if(blastPlayer.getState()!=Player.STARTED)
		                   blastPlayer.start();
                
                
                 break;
            
				
                
            }
		 }
        catch(Throwable throwable)
        {
           System.out.println("Exception in playSound");
       }
        }
		
	}
	
	

}
