import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

final class GameState {

	public GameState() {

	}

	public int score = 0;
	public boolean soundOff;
	private boolean musicOff;
	public volatile boolean exiting;
	public boolean gameInProgress;
	public int energy, level, lives, bombs, stage;
	public int kills, hits, rounds, pickups;
	public int checkpoint;
	public int bonusCount, progress;
	public int maxProgress;
	public int totalTime, tries, unlocks, gems;
	public int bestStreak;
	public int slots[];
	public int savedX;
	public int savedY;
	public int savedZ;
	public int starCount;
	public int bonusPoints;
	public int comboCount;
	public int collectedCount;
	public int enemyCount;
	public int fireballCount;
	public int goalCount;
	public int highestLevel;
	public int itemCount;
	public int defeatedCount;
	public int keyCount;
	public int starX, starY, distance, burstFrame, dragonHealth;
	public int dirtyCloudX, dirtyCloudY, dragoStripX, dragoStripY;
	public int lifeGainX, lifeGainY, dragonX, dragonY, fireX, fireY;
	public boolean starVisible, hidden, movingUp, movingDown;
	public boolean cheatsOn;
	public boolean hardMode, nightMode, introSeen, tutorialSeen, fastText;
	public boolean bonusUnlocked, creditsSeen;
	public boolean hasWeapon, hasShield, hasBoots, hasKey, hasMap, hasLamp,
			hintUsed, hasRope;
	public boolean storyShown, endingShown, hasCharm, hasRing, hasBook, hasAmulet,
			hintShown, bossDefeated, doorOpen;
	boolean hasCrown;
	public boolean gateOpen, fairyFound, towerVisited;
	boolean caveVisited;
	private boolean noRecords;
	{
		slots = new int[2];

	}

	private byte[] toBytes() {
		ByteArrayOutputStream bytearrayoutputstream = null;
		DataOutputStream dataoutputstream = null;
		byte abyte0[] = null;
		try {
			bytearrayoutputstream = new ByteArrayOutputStream();
			dataoutputstream = new DataOutputStream(bytearrayoutputstream);

			dataoutputstream.writeInt(score);
			dataoutputstream.writeBoolean(this.gameInProgress);
			dataoutputstream.writeBoolean(this.exiting);
			dataoutputstream.writeInt(this.energy);
			dataoutputstream.writeInt(this.level);
			dataoutputstream.writeInt(this.lives);
			dataoutputstream.writeInt(this.bombs);
			dataoutputstream.writeInt(this.stage);
			dataoutputstream.writeInt(this.kills);
			dataoutputstream.writeInt(this.hits);
			dataoutputstream.writeInt(this.rounds);
			dataoutputstream.writeInt(this.pickups);
			dataoutputstream.writeInt(this.checkpoint);
			dataoutputstream.writeInt(this.bonusCount);
			dataoutputstream.writeInt(this.progress);
			dataoutputstream.writeInt(this.maxProgress);
			dataoutputstream.writeInt(this.bonusPoints);
			dataoutputstream.writeInt(this.comboCount);
			dataoutputstream.writeInt(this.highestLevel);
			dataoutputstream.writeInt(this.totalTime);
			dataoutputstream.writeInt(this.tries);
			dataoutputstream.writeInt(this.unlocks);

			for (int i = 0; i < 2; i++)
				dataoutputstream.writeInt(this.slots[i]);

			dataoutputstream.writeInt(this.savedX);
			dataoutputstream.writeInt(this.savedY);
			dataoutputstream.writeInt(this.savedZ);
			dataoutputstream.writeInt(this.starCount);
			dataoutputstream.writeInt(this.collectedCount);
			dataoutputstream.writeInt(this.enemyCount);
			dataoutputstream.writeInt(this.fireballCount);
			dataoutputstream.writeInt(this.goalCount);
			dataoutputstream.writeInt(this.gems);
			dataoutputstream.writeInt(this.itemCount);
			dataoutputstream.writeInt(this.defeatedCount);
			dataoutputstream.writeInt(this.keyCount);
			dataoutputstream.writeInt(this.bestStreak);

			dataoutputstream.writeBoolean(this.hasRing);
			dataoutputstream.writeBoolean(this.hasCharm);
			dataoutputstream.writeBoolean(this.hasBoots);
			dataoutputstream.writeBoolean(this.hasRope);
			dataoutputstream.writeBoolean(this.hasWeapon);
			dataoutputstream.writeBoolean(this.hasShield);
			dataoutputstream.writeBoolean(this.hasKey);
			dataoutputstream.writeBoolean(this.introSeen);
			dataoutputstream.writeBoolean(this.tutorialSeen);
			dataoutputstream.writeBoolean(this.hasBook);
			dataoutputstream.writeBoolean(this.bonusUnlocked);
			dataoutputstream.writeBoolean(this.creditsSeen);
			dataoutputstream.writeBoolean(this.fastText);
			dataoutputstream.writeBoolean(this.hasMap);
			dataoutputstream.writeBoolean(this.hasLamp);
			dataoutputstream.writeBoolean(this.hintShown);
			dataoutputstream.writeBoolean(this.bossDefeated);

			dataoutputstream.writeBoolean(this.hasAmulet);
			dataoutputstream.writeBoolean(this.doorOpen);
			dataoutputstream.writeBoolean(this.gateOpen);
			dataoutputstream.writeBoolean(this.fairyFound);
			dataoutputstream.writeBoolean(this.caveVisited);
			dataoutputstream.writeBoolean(this.towerVisited);
			dataoutputstream.writeBoolean(this.hintUsed);
			dataoutputstream.writeBoolean(this.hasCrown);
			dataoutputstream.writeBoolean(this.nightMode);
			dataoutputstream.writeBoolean(this.hardMode);
			dataoutputstream.writeBoolean(this.cheatsOn);
			abyte0 = bytearrayoutputstream.toByteArray();
		} catch (Exception exception) {
		} finally {
			try {
				dataoutputstream.close();
			} catch (Exception exception2) {
			}
			try {
				bytearrayoutputstream.close();
			} catch (Exception exception3) {
			}
		}

		return abyte0;
	}

	private void writeRecord(RecordStore recordstore, byte a[], int recNumber) {
		try {
			if (noRecords)
				recordstore.addRecord(a, 0, a.length);
			else
				recordstore.setRecord(recNumber, a, 0, a.length);
		} catch (RecordStoreNotFoundException recordstorenotfoundexception) {
			return;
		} catch (Exception exception) {
			return;
		}
	}

	public final void saveGame() {
		saveGameData(true);
	}

	public final void saveGameData(boolean flag) {
		RecordStore recordstore = null;
		int i = 0;
		byte a[] = new byte[1];

		try {
			recordstore = RecordStore.openRecordStore("LonelyFairy", true);
			i = recordstore.getNumRecords();
			noRecords = (i < 3);

			if (!soundOff)
				a[0] = 1;
			else
				a[0] = 0;
			writeRecord(recordstore, a, 1);
			if (!musicOff)
				a[0] = 1;
			else
				a[0] = 0;
			writeRecord(recordstore, a, 2);
			if (flag)
				writeRecord(recordstore, toBytes(), 3);
			recordstore.closeRecordStore();
		} catch (Exception exception) {
		}
	}

	public final void loadGame() {
		RecordStore recordstore = null;
		int i = 0;
		byte a[] = null;
		DataInputStream datainputstream = null;

		try {
			recordstore = RecordStore.openRecordStore("LonelyFairy", true);
			i = recordstore.getNumRecords();
			if (i < 3) {
				recordstore.closeRecordStore();
				exiting = true;
				gameInProgress = false;
				score = 0;
				soundOff = false;
				musicOff = false;
				saveGameData(true);
				return;
			}
			a = recordstore.getRecord(1);
			if (a[0] == 1)
				soundOff = false;
			else
				soundOff = true;
			a = recordstore.getRecord(2);
			if (a[0] == 1)
				musicOff = false;
			else
				musicOff = true;
			a = recordstore.getRecord(3);
			try {
				datainputstream = new DataInputStream(new ByteArrayInputStream(
						a));
				score = datainputstream.readInt();
				gameInProgress = datainputstream.readBoolean();
				exiting = datainputstream.readBoolean();
				energy = datainputstream.readInt();
				level = datainputstream.readInt();
				lives = datainputstream.readInt();
				bombs = datainputstream.readInt();
				stage = datainputstream.readInt();
				kills = datainputstream.readInt();
				hits = datainputstream.readInt();
				rounds = datainputstream.readInt();
				pickups = datainputstream.readInt();
				checkpoint = datainputstream.readInt();
				bonusCount = datainputstream.readInt();
				progress = datainputstream.readInt();
				maxProgress = datainputstream.readInt();
				bonusPoints = datainputstream.readInt();
				comboCount = datainputstream.readInt();
				highestLevel = datainputstream.readInt();
				totalTime = datainputstream.readInt();
				tries = datainputstream.readInt();
				unlocks = datainputstream.readInt();
				for (int j = 0; j < 2; j++)
					slots[j] = datainputstream.readInt();

				savedX = datainputstream.readInt();
				savedY = datainputstream.readInt();
				savedZ = datainputstream.readInt();
				starCount = datainputstream.readInt();
				collectedCount = datainputstream.readInt();
				enemyCount = datainputstream.readInt();
				fireballCount = datainputstream.readInt();
				goalCount = datainputstream.readInt();
				gems = datainputstream.readInt();
				itemCount = datainputstream.readInt();
				defeatedCount = datainputstream.readInt();
				keyCount = datainputstream.readInt();

				bestStreak = datainputstream.readInt();

				hasRing = datainputstream.readBoolean();
				hasCharm = datainputstream.readBoolean();
				hasBoots = datainputstream.readBoolean();
				hasRope = datainputstream.readBoolean();
				hasWeapon = datainputstream.readBoolean();
				hasShield = datainputstream.readBoolean();
				hasKey = datainputstream.readBoolean();
				introSeen = datainputstream.readBoolean();
				tutorialSeen = datainputstream.readBoolean();
				hasBook = datainputstream.readBoolean();
				bonusUnlocked = datainputstream.readBoolean();
				creditsSeen = datainputstream.readBoolean();
				fastText = datainputstream.readBoolean();
				hasMap = datainputstream.readBoolean();
				hasLamp = datainputstream.readBoolean();
				hintShown = datainputstream.readBoolean();
				bossDefeated = datainputstream.readBoolean();
				hasAmulet = datainputstream.readBoolean();
				doorOpen = datainputstream.readBoolean();
				gateOpen = datainputstream.readBoolean();
				fairyFound = datainputstream.readBoolean();
				caveVisited = datainputstream.readBoolean();
				towerVisited = datainputstream.readBoolean();
				hintUsed = datainputstream.readBoolean();
				hasCrown = datainputstream.readBoolean();
				nightMode = datainputstream.readBoolean();
				hardMode = datainputstream.readBoolean();
				cheatsOn = datainputstream.readBoolean();
			}

			catch (Exception exception) {
			} finally {
				try {
					datainputstream.close();
				} catch (Exception exception2) {
				}
			}
			recordstore.closeRecordStore();
		} catch (Exception exception1) {
		}
	}

}
