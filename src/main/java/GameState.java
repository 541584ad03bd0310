/*
 * Persists the game's settings and a snapshot of play state in an RMS record store named
 * "LonelyFairy", using three records. Records 1 and 2 each hold one byte for the sound and music
 * flags, with 1 meaning on, and record 3 holds the packed play state. saveGameData writes the two
 * flag records and, when asked, the bytes from toBytes, while loadGame reads all three back. The
 * read block in loadGame must list fields in exactly the same order and types as toBytes. A store
 * with fewer than three records counts as fresh: loadGame resets the settings and writes them out,
 * and saveGameData appends instead of overwriting.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

final class GameState {

	public GameState() {

	}

	public int highScore = 0;
	public boolean soundOff;
	/**
	 * Stored in record 2; in this class only loadGame changes it, so each save writes back
	 * whatever was last loaded.
	 */
	private boolean musicOff;
	/**
	 * Volatile, so a write from one thread is seen by the others; LonelyFairy sets it in
	 * destroyApp and checks it in pauseApp, and it is also packed into record 3.
	 */
	public volatile boolean exiting;
	/**
	 * LonelyFairy.refreshMenu reads this to decide whether the main menu offers Resume.
	 */
	public boolean gameInProgress;
	public int level, fairyX, fairyY, fairyFrame, scrollX;
	public int ticks, lives, backgroundX, pickups;
	public int bird1X;
	public int bird1Y, birdX;
	public int birdY;
	public int health, score, messageTicks, upSteps;
	public int bestStreak;
	/**
	 * Exactly two entries are saved and loaded, matching the length-2 array created in the
	 * initializer below.
	 */
	public int smallBadalXs[];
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
	public boolean starVisible, starHidden, movingUp, movingDown;
	public boolean levelComplete;
	public boolean gameOver, gameWon, bird1Visible, birdVisible, fastText;
	public boolean bonusUnlocked, dirtyCloudVisible;
	public boolean firing, blastVisible, bursting, dragonVisible, fireHit, fireVisible,
			hintUsed, falling;
	public boolean storyShown, endingShown, tryAgain, lifeGainVisible, dragoStripVisible, dragoStripHit,
			bird1Hit, birdHit, dragonDefeated;
	boolean lifeLost;
	public boolean dirtyCloudHit, fairyFound, lifeGained;
	boolean fairyHurt;
	/**
	 * saveGameData sets this from the current record count, and writeRecord reads it to choose
	 * between appending and overwriting.
	 */
	private boolean noRecords;
	{
		smallBadalXs = new int[2];

	}

	/**
	 * Packs 35 ints and 30 booleans with DataOutputStream, writing each int as 4 big-endian bytes
	 * and each boolean as one byte, so a full snapshot is 35*4 + 30 = 170 bytes. Fields not
	 * written here, such as starX or dragonHealth, keep their in-memory values across a load.
	 * Returns null if any write throws, because bytes is only assigned after the last write.
	 */
	private byte[] toBytes() {
		ByteArrayOutputStream bytearrayoutputstream = null;
		DataOutputStream dataoutputstream = null;
		byte bytes[] = null;
		try {
			bytearrayoutputstream = new ByteArrayOutputStream();
			dataoutputstream = new DataOutputStream(bytearrayoutputstream);

			dataoutputstream.writeInt(highScore);
			dataoutputstream.writeBoolean(this.gameInProgress);
			dataoutputstream.writeBoolean(this.exiting);
			dataoutputstream.writeInt(this.level);
			dataoutputstream.writeInt(this.fairyX);
			dataoutputstream.writeInt(this.fairyY);
			dataoutputstream.writeInt(this.fairyFrame);
			dataoutputstream.writeInt(this.scrollX);
			dataoutputstream.writeInt(this.ticks);
			dataoutputstream.writeInt(this.lives);
			dataoutputstream.writeInt(this.backgroundX);
			dataoutputstream.writeInt(this.pickups);
			dataoutputstream.writeInt(this.bird1X);
			dataoutputstream.writeInt(this.bird1Y);
			dataoutputstream.writeInt(this.birdX);
			dataoutputstream.writeInt(this.birdY);
			dataoutputstream.writeInt(this.bonusPoints);
			dataoutputstream.writeInt(this.comboCount);
			dataoutputstream.writeInt(this.highestLevel);
			dataoutputstream.writeInt(this.health);
			dataoutputstream.writeInt(this.score);
			dataoutputstream.writeInt(this.messageTicks);

			for (int i = 0; i < 2; i++)
				dataoutputstream.writeInt(this.smallBadalXs[i]);

			dataoutputstream.writeInt(this.savedX);
			dataoutputstream.writeInt(this.savedY);
			dataoutputstream.writeInt(this.savedZ);
			dataoutputstream.writeInt(this.starCount);
			dataoutputstream.writeInt(this.collectedCount);
			dataoutputstream.writeInt(this.enemyCount);
			dataoutputstream.writeInt(this.fireballCount);
			dataoutputstream.writeInt(this.goalCount);
			dataoutputstream.writeInt(this.upSteps);
			dataoutputstream.writeInt(this.itemCount);
			dataoutputstream.writeInt(this.defeatedCount);
			dataoutputstream.writeInt(this.keyCount);
			dataoutputstream.writeInt(this.bestStreak);

			dataoutputstream.writeBoolean(this.lifeGainVisible);
			dataoutputstream.writeBoolean(this.tryAgain);
			dataoutputstream.writeBoolean(this.bursting);
			dataoutputstream.writeBoolean(this.falling);
			dataoutputstream.writeBoolean(this.firing);
			dataoutputstream.writeBoolean(this.blastVisible);
			dataoutputstream.writeBoolean(this.dragonVisible);
			dataoutputstream.writeBoolean(this.bird1Visible);
			dataoutputstream.writeBoolean(this.birdVisible);
			dataoutputstream.writeBoolean(this.dragoStripVisible);
			dataoutputstream.writeBoolean(this.bonusUnlocked);
			dataoutputstream.writeBoolean(this.dirtyCloudVisible);
			dataoutputstream.writeBoolean(this.fastText);
			dataoutputstream.writeBoolean(this.fireHit);
			dataoutputstream.writeBoolean(this.fireVisible);
			dataoutputstream.writeBoolean(this.bird1Hit);
			dataoutputstream.writeBoolean(this.birdHit);

			dataoutputstream.writeBoolean(this.dragoStripHit);
			dataoutputstream.writeBoolean(this.dragonDefeated);
			dataoutputstream.writeBoolean(this.dirtyCloudHit);
			dataoutputstream.writeBoolean(this.fairyFound);
			dataoutputstream.writeBoolean(this.fairyHurt);
			dataoutputstream.writeBoolean(this.lifeGained);
			dataoutputstream.writeBoolean(this.hintUsed);
			dataoutputstream.writeBoolean(this.lifeLost);
			dataoutputstream.writeBoolean(this.gameWon);
			dataoutputstream.writeBoolean(this.gameOver);
			dataoutputstream.writeBoolean(this.levelComplete);
			bytes = bytearrayoutputstream.toByteArray();
		} catch (Exception exception) {
		} finally {
			// Each stream is closed in its own try block, so a failure closing one still lets the
			// other close.
			try {
				dataoutputstream.close();
			} catch (Exception exception2) {
			}
			try {
				bytearrayoutputstream.close();
			} catch (Exception exception3) {
			}
		}

		return bytes;
	}

	/**
	 * On a store flagged as fresh the record is appended, which relies on the store handing out
	 * IDs 1, 2 and 3 to successive adds. Otherwise the existing record with ID recNumber is
	 * replaced. Any failure is swallowed, so callers get no signal that the write did not happen.
	 */
	private void writeRecord(RecordStore recordstore, byte record[], int recNumber) {
		try {
			if (noRecords)
				recordstore.addRecord(record, 0, record.length);
			else
				recordstore.setRecord(recNumber, record, 0, record.length);
		} catch (RecordStoreNotFoundException recordstorenotfoundexception) {
			return;
		} catch (Exception exception) {
			return;
		}
	}

	public final void saveGame() {
		saveGameData(true);
	}

	/**
	 * Opening with createIfNecessary set to true makes the store exist before its records are
	 * counted. With withGame false, only the two one-byte settings records are written and record
	 * 3 is left as it was; LonelyFairy does this when the sound choice changes.
	 */
	public final void saveGameData(boolean withGame) {
		RecordStore recordstore = null;
		int i = 0;
		byte record[] = new byte[1];

		try {
			recordstore = RecordStore.openRecordStore("LonelyFairy", true);
			i = recordstore.getNumRecords();
			// Recomputed on every save. Once loadGame's first full save has created records 1 to
			// 3, later saves overwrite them in place.
			noRecords = (i < 3);

			if (!soundOff)
				record[0] = 1;
			else
				record[0] = 0;
			writeRecord(recordstore, record, 1);
			if (!musicOff)
				record[0] = 1;
			else
				record[0] = 0;
			writeRecord(recordstore, record, 2);
			if (withGame)
				writeRecord(recordstore, toBytes(), 3);
			recordstore.closeRecordStore();
		} catch (Exception exception) {
		}
	}

	/**
	 * The LonelyFairy constructor calls this before any canvas is built. A flag byte equal to 1
	 * means sound or music is on; any other value turns it off.
	 */
	public final void loadGame() {
		RecordStore recordstore = null;
		int i = 0;
		byte record[] = null;
		DataInputStream datainputstream = null;

		try {
			recordstore = RecordStore.openRecordStore("LonelyFairy", true);
			i = recordstore.getNumRecords();
			// Fewer than three records means no complete save exists. The settings are reset to
			// sound and music on with a zero high score, and a full save writes records 1 to 3 so
			// the next launch takes the normal path. The store is closed first because
			// saveGameData opens it again.
			if (i < 3) {
				recordstore.closeRecordStore();
				exiting = true;
				gameInProgress = false;
				highScore = 0;
				soundOff = false;
				musicOff = false;
				saveGameData(true);
				return;
			}
			record = recordstore.getRecord(1);
			if (record[0] == 1)
				soundOff = false;
			else
				soundOff = true;
			record = recordstore.getRecord(2);
			if (record[0] == 1)
				musicOff = false;
			else
				musicOff = true;
			record = recordstore.getRecord(3);
			// Fields are read in exactly the order toBytes writes them. If record 3 is shorter
			// than expected, reading stops at the failing field: earlier fields take the stored
			// values, later ones keep their current values, and the exception is swallowed.
			try {
				datainputstream = new DataInputStream(new ByteArrayInputStream(
						record));
				highScore = datainputstream.readInt();
				gameInProgress = datainputstream.readBoolean();
				exiting = datainputstream.readBoolean();
				level = datainputstream.readInt();
				fairyX = datainputstream.readInt();
				fairyY = datainputstream.readInt();
				fairyFrame = datainputstream.readInt();
				scrollX = datainputstream.readInt();
				ticks = datainputstream.readInt();
				lives = datainputstream.readInt();
				backgroundX = datainputstream.readInt();
				pickups = datainputstream.readInt();
				bird1X = datainputstream.readInt();
				bird1Y = datainputstream.readInt();
				birdX = datainputstream.readInt();
				birdY = datainputstream.readInt();
				bonusPoints = datainputstream.readInt();
				comboCount = datainputstream.readInt();
				highestLevel = datainputstream.readInt();
				health = datainputstream.readInt();
				score = datainputstream.readInt();
				messageTicks = datainputstream.readInt();
				for (int j = 0; j < 2; j++)
					smallBadalXs[j] = datainputstream.readInt();

				savedX = datainputstream.readInt();
				savedY = datainputstream.readInt();
				savedZ = datainputstream.readInt();
				starCount = datainputstream.readInt();
				collectedCount = datainputstream.readInt();
				enemyCount = datainputstream.readInt();
				fireballCount = datainputstream.readInt();
				goalCount = datainputstream.readInt();
				upSteps = datainputstream.readInt();
				itemCount = datainputstream.readInt();
				defeatedCount = datainputstream.readInt();
				keyCount = datainputstream.readInt();

				bestStreak = datainputstream.readInt();

				lifeGainVisible = datainputstream.readBoolean();
				tryAgain = datainputstream.readBoolean();
				bursting = datainputstream.readBoolean();
				falling = datainputstream.readBoolean();
				firing = datainputstream.readBoolean();
				blastVisible = datainputstream.readBoolean();
				dragonVisible = datainputstream.readBoolean();
				bird1Visible = datainputstream.readBoolean();
				birdVisible = datainputstream.readBoolean();
				dragoStripVisible = datainputstream.readBoolean();
				bonusUnlocked = datainputstream.readBoolean();
				dirtyCloudVisible = datainputstream.readBoolean();
				fastText = datainputstream.readBoolean();
				fireHit = datainputstream.readBoolean();
				fireVisible = datainputstream.readBoolean();
				bird1Hit = datainputstream.readBoolean();
				birdHit = datainputstream.readBoolean();
				dragoStripHit = datainputstream.readBoolean();
				dragonDefeated = datainputstream.readBoolean();
				dirtyCloudHit = datainputstream.readBoolean();
				fairyFound = datainputstream.readBoolean();
				fairyHurt = datainputstream.readBoolean();
				lifeGained = datainputstream.readBoolean();
				hintUsed = datainputstream.readBoolean();
				lifeLost = datainputstream.readBoolean();
				gameWon = datainputstream.readBoolean();
				gameOver = datainputstream.readBoolean();
				levelComplete = datainputstream.readBoolean();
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
