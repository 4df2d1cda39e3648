/*
 * Keeps game settings and progress in fields and stores them in a record store named "Survivor".
 * save writes two one-byte records (sound and vibration) and, when asked, a progress block built
 * by serialize. Each record goes through writeRecord, which picks addRecord or setRecord using the
 * recordsEmpty flag that save sets first. serialize and deserialize write and read the same fixed
 * sequence of primitives, fixed-length arrays and UTF strings through Data streams, so a change to
 * one must be mirrored in the other. deserialize rebuilds every array field from the byte array it
 * is given.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

final class SaveData {
    /**
     * Last value in the progress block, both written and read after finished.
     */
    int lastRecord;
    /**
     * Only meaningful during a save call, which recomputes it before its first writeRecord.
     */
    private boolean recordsEmpty;
    /**
     * Always three bytes in the progress block; deserialize replaces the array with a new
     * three-byte one.
     */
    public byte[] timeLeft = new byte[3];
    /**
     * Has no initializer, like the other arrays below, so it must be assigned (for example by
     * deserialize) before serialize runs; otherwise serialize fails and returns null. Seven ints
     * are written and read.
     */
    public int[] itemCounts;
    public int goldTotal;
    public int killCount;
    public int deathCount;
    public int playTime;
    public int stepCount;
    public int roomCount;
    /**
     * Ten ints each for scores and times, written one array after the other.
     */
    public int[] scores;
    public int[] times;
    boolean isNew;
    boolean isUnlocked;
    int bestScore;
    int bestTime;
    int auxValue;
    byte weaponId;
    byte playerId;
    byte shieldId;
    byte charId;
    byte skillId;
    byte bossPhase;
    boolean levelComplete;
    boolean gameOver;
    boolean gameWon;
    boolean nextShot;
    boolean vibrate;
    boolean inputLocked;
    boolean hintEnabled;
    boolean autoSave;
    boolean hitShown;
    boolean missShown;
    boolean godMode;
    boolean hasBoots;
    boolean popupShown;
    boolean finished;
    /**
     * Five strings, written with writeUTF, so none may be null when serializing; ranks holds five
     * ints and follows them in the stream.
     */
    String[] playerNames;
    int[] ranks;
    int xp;
    int gold;
    int cooldown;
    int respawnTimer;
    int checkpoint;
    /**
     * Five rows of three ints, stored row by row as 15 ints (60 bytes).
     */
    int[][] slotStats;
    int[] spawnPoints;
    byte stage;
    byte rank;
    boolean introPlayed;
    boolean endingSeen;
    byte[] lockedSlots;
    public int points = 0;
    public boolean resumable;
    public boolean stopped;
    byte difficulty = 0;
    byte level = 1;
    /**
     * These two flags are not in the progress block; save stores each as its own one-byte record,
     * 1 meaning not muted.
     */
    public boolean soundMuted;
    public boolean vibrationMuted;
    int score = 0;
    int ticks = 0;
    // Frame counter for the shot, result and outcome delays; not serialized.
    int timer;
    /**
     * Not written by serialize, so its value survives deserialize unchanged.
     */
    int lives;
    /**
     * The defaults for startX through height apply only until deserialize reads saved values over
     * them.
     */
    int startX = 117;
    int startY = 164;
    int endX = 115;
    int endY = 80;
    int width = 110;
    int height = 80;
    byte mode = 1;
    byte shotsLeft;
    boolean inFlight = false;
    boolean powerFalling = false;
    boolean drawing = false;
    byte saveVersion;
    boolean clockRunning;
    boolean shotLanded;
    byte[] keySlots;

    // Field order here must match deserialize exactly.
    private byte[] serialize() {
        // Stays null if any write throws, so callers get null instead of a partial block.
        byte[] data = null;
        ByteArrayOutputStream out = null;
        DataOutputStream dos = null;

        try {
            out = new ByteArrayOutputStream();
            dos = new DataOutputStream(out);

            dos.writeInt(this.points);
            dos.writeBoolean(this.resumable);
            dos.writeBoolean(this.stopped);
            dos.writeByte(this.difficulty);
            dos.writeByte(this.level);
            dos.writeInt(this.score);
            dos.writeInt(this.startX);
            dos.writeInt(this.startY);
            dos.writeInt(this.endX);
            dos.writeInt(this.endY);
            dos.writeInt(this.width);
            dos.writeInt(this.height);
            dos.writeByte(this.mode);
            dos.writeBoolean(this.inFlight);
            dos.writeBoolean(this.powerFalling);
            dos.writeBoolean(this.drawing);
            dos.writeInt(this.ticks);
            dos.writeByte(this.saveVersion);
            dos.writeBoolean(this.introPlayed);
            dos.writeBoolean(this.endingSeen);

            for (int i = 0; i < 3; i++) {
                dos.writeByte(this.timeLeft[i]);
            }

            dos.writeBoolean(this.clockRunning);
            dos.writeByte(this.shotsLeft);
            dos.writeBoolean(this.shotLanded);

            for (int i = 0; i < 3; i++) {
                dos.writeByte(this.lockedSlots[i]);
            }

            for (int i = 0; i < 3; i++) {
                dos.writeByte(this.keySlots[i]);
            }

            dos.writeByte(this.stage);

            for (int i = 0; i < 7; i++) {
                dos.writeInt(this.itemCounts[i]);
            }

            dos.writeByte(this.rank);
            dos.writeInt(this.goldTotal);
            dos.writeInt(this.killCount);
            dos.writeInt(this.deathCount);
            dos.writeInt(this.playTime);
            dos.writeInt(this.stepCount);
            dos.writeInt(this.roomCount);

            for (int i = 0; i < 10; i++) {
                dos.writeInt(this.scores[i]);
            }

            for (int i = 0; i < 10; i++) {
                dos.writeInt(this.times[i]);
            }

            dos.writeBoolean(this.isNew);
            dos.writeBoolean(this.isUnlocked);
            dos.writeInt(this.bestScore);
            dos.writeInt(this.bestTime);
            dos.writeByte(this.weaponId);
            dos.writeByte(this.playerId);
            dos.writeByte(this.shieldId);
            dos.writeBoolean(this.levelComplete);
            dos.writeBoolean(this.gameOver);
            dos.writeBoolean(this.gameWon);
            dos.writeInt(this.auxValue);
            dos.writeBoolean(this.nextShot);
            dos.writeBoolean(this.vibrate);
            dos.writeBoolean(this.inputLocked);

            // Each name takes a two-byte length plus its modified UTF-8 bytes. With five
            // three-letter ASCII names, the whole block is 343 fixed bytes plus 5 × (2 + 3) = 368
            // bytes.
            for (int i = 0; i < 5; i++) {
                dos.writeUTF(this.playerNames[i]);
            }

            for (int i = 0; i < 5; i++) {
                dos.writeInt(this.ranks[i]);
            }

            dos.writeByte(this.charId);
            dos.writeBoolean(this.hintEnabled);
            dos.writeBoolean(this.autoSave);
            dos.writeByte(this.skillId);
            dos.writeBoolean(this.hitShown);
            dos.writeBoolean(this.missShown);
            dos.writeInt(this.xp);
            dos.writeInt(this.gold);
            dos.writeBoolean(this.godMode);
            dos.writeInt(this.cooldown);
            dos.writeInt(this.respawnTimer);
            dos.writeBoolean(this.hasBoots);
            dos.writeBoolean(this.popupShown);
            dos.writeInt(this.checkpoint);
            dos.writeByte(this.bossPhase);

            for (int i = 0; i < 5; i++) {
                for (int j = 0; j < 3; j++) {
                    dos.writeInt(this.slotStats[i][j]);
                }
            }

            for (int i = 0; i < 3; i++) {
                dos.writeInt(this.spawnPoints[i]);
            }

            dos.writeBoolean(this.finished);
            dos.writeInt(this.lastRecord);
            // Taken only after the last write, so a returned array always holds the complete
            // sequence.
            data = out.toByteArray();
        } catch (Exception e) {
        } finally {
            // Each stream is closed in its own try block, so a failure closing dos (including dos
            // being null if setup failed) still lets out be closed.
            try {
                dos.close();
            } catch (Exception e) {
            }
            try {
                out.close();
            } catch (Exception e) {
            }
        }

        return data;
    }

    /**
     * Reads fields in exactly serialize's order. If data is short or malformed, the read stops at
     * the first exception: earlier fields keep their new values, later fields keep their old ones,
     * and any array allocated before the failure keeps zeros in its unread slots.
     */
    final void deserialize(byte[] data) {
        DataInputStream dis = null;

        try {
            dis = new DataInputStream(new ByteArrayInputStream(data));
            // The numbered console markers show how far a read got before it stopped.
            System.out.println("11111");
            this.points = dis.readInt();
            this.resumable = dis.readBoolean();
            this.stopped = dis.readBoolean();
            this.difficulty = dis.readByte();
            this.level = dis.readByte();
            this.score = dis.readInt();
            this.startX = dis.readInt();
            this.startY = dis.readInt();
            this.endX = dis.readInt();
            this.endY = dis.readInt();
            this.width = dis.readInt();
            this.height = dis.readInt();
            this.mode = dis.readByte();
            this.inFlight = dis.readBoolean();
            this.powerFalling = dis.readBoolean();
            this.drawing = dis.readBoolean();
            this.ticks = dis.readInt();
            this.saveVersion = dis.readByte();
            this.introPlayed = dis.readBoolean();
            this.endingSeen = dis.readBoolean();
            System.out.println("22222");
            // Each array is reallocated at the length serialize writes, so a loaded array never
            // keeps the length of an older one.
            this.timeLeft = new byte[3];

            int i;
            for (i = 0; i < 3; ++i) {
                this.timeLeft[i] = dis.readByte();
            }

            this.clockRunning = dis.readBoolean();
            this.shotsLeft = dis.readByte();
            this.shotLanded = dis.readBoolean();
            this.lockedSlots = new byte[3];

            for (i = 0; i < 3; ++i) {
                this.lockedSlots[i] = dis.readByte();
            }

            this.keySlots = new byte[3];

            for (i = 0; i < 3; ++i) {
                this.keySlots[i] = dis.readByte();
            }

            this.stage = dis.readByte();
            System.out.println("33333");
            this.itemCounts = new int[7];

            for (i = 0; i < 7; ++i) {
                this.itemCounts[i] = dis.readInt();
            }

            this.rank = dis.readByte();
            this.goldTotal = dis.readInt();
            this.killCount = dis.readInt();
            this.deathCount = dis.readInt();
            this.playTime = dis.readInt();
            this.stepCount = dis.readInt();
            this.roomCount = dis.readInt();
            this.scores = new int[10];

            for (i = 0; i < 10; ++i) {
                this.scores[i] = dis.readInt();
            }

            this.times = new int[10];

            for (i = 0; i < 10; ++i) {
                this.times[i] = dis.readInt();
            }

            this.isNew = dis.readBoolean();
            this.isUnlocked = dis.readBoolean();
            this.bestScore = dis.readInt();
            this.bestTime = dis.readInt();
            this.weaponId = dis.readByte();
            System.out.println("44444");
            this.playerId = dis.readByte();
            this.shieldId = dis.readByte();
            this.levelComplete = dis.readBoolean();
            this.gameOver = dis.readBoolean();
            this.gameWon = dis.readBoolean();
            this.auxValue = dis.readInt();
            this.nextShot = dis.readBoolean();
            this.vibrate = dis.readBoolean();
            this.inputLocked = dis.readBoolean();
            // Both arrays are allocated before the names are read, so ranks is already a fresh
            // zeroed array if reading a name fails.
            this.playerNames = new String[5];
            this.ranks = new int[5];

            for (i = 0; i < 5; ++i) {
                this.playerNames[i] = dis.readUTF();
            }

            System.out.println("555");

            for (i = 0; i < 5; ++i) {
                this.ranks[i] = dis.readInt();
            }

            this.charId = dis.readByte();
            this.hintEnabled = dis.readBoolean();
            this.autoSave = dis.readBoolean();
            this.skillId = dis.readByte();
            this.hitShown = dis.readBoolean();
            this.missShown = dis.readBoolean();
            this.xp = dis.readInt();
            this.gold = dis.readInt();
            this.godMode = dis.readBoolean();
            this.cooldown = dis.readInt();
            this.respawnTimer = dis.readInt();
            this.hasBoots = dis.readBoolean();
            this.popupShown = dis.readBoolean();
            this.checkpoint = dis.readInt();
            this.bossPhase = dis.readByte();
            this.slotStats = new int[5][3];

            int j;
            for (i = 0; i < 5; ++i) {
                for (j = 0; j < 3; ++j) {
                    this.slotStats[i][j] = dis.readInt();
                }
            }

            this.spawnPoints = new int[3];

            for (i = 0; i < 3; ++i) {
                this.spawnPoints[i] = dis.readInt();
            }

            this.finished = dis.readBoolean();
            // Trailing bytes after this int are ignored.
            this.lastRecord = dis.readInt();
            System.out.println("666");
        } catch (Exception e) {
        } finally {
            try {
                // If data is null, the stream constructor fails first, dis stays null, and this
                // close throws; the empty catch absorbs it.
                dis.close();
            } catch (Exception e) {
            }
        }

    }

    /**
     * recordsEmpty, set by save, picks append versus overwrite; a record not in the store yet is
     * appended, because setRecord needs recordId to exist already. Every exception is swallowed,
     * including the one from null data, so a failed write is silent.
     */
    private void writeRecord(RecordStore rs, byte[] data, int recordId) {
        try {
            // Example: a store holding only record 1 gives recordsEmpty true. Id 1 is not greater
            // than 1, so it is overwritten. Id 2 is greater than 1 and is appended, becoming
            // record 2. Id 3 is then greater than the new count 2 and is appended as record 3.
            if (this.recordsEmpty && recordId > rs.getNumRecords()) {
                rs.addRecord(data, 0, data.length);
            } else {
                rs.setRecord(recordId, data, 0, data.length);
            }
        } catch (RecordStoreNotFoundException e) {
        } catch (Exception e) {
        }
    }

    // Record 1: sound flag, record 2: vibration flag, record 3: progress data.
    public final void save(boolean saveProgress) {
        RecordStore rs = null;
        // One shared byte, set to 1 for enabled or 0 for muted before each of the two writes.
        byte[] buffer = new byte[1];

        try {
            // Passing true creates the store if it does not exist yet, so a first save starts from
            // zero records.
            rs = RecordStore.openRecordStore("Survivor", true);
            int numRecords = rs.getNumRecords();
            // Fewer than three records makes each write of a missing record append with
            // addRecord, which ignores recordId and takes the store's next id. On an empty store
            // the sound, vibration and progress writes become ids 1, 2 and 3 only because they
            // run in this order.
            this.recordsEmpty = numRecords < 3;

            if (!this.soundMuted) {
                buffer[0] = 1;
            } else {
                buffer[0] = 0;
            }

            // This write must come before the vibration write so that, on an empty store, the
            // append gives id 1.
            this.writeRecord(rs, buffer, 1);

            if (!this.vibrationMuted) {
                buffer[0] = 1;
            } else {
                buffer[0] = 0;
            }

            this.writeRecord(rs, buffer, 2);

            // With saveProgress false on a store under three records, only two records are
            // written, so the next save overwrites those two and appends the third.
            if (saveProgress) {
                byte[] progressData = this.serialize();
                // serialize returns null if a field it needs is unset. writeRecord then fails
                // silently, and records 1 and 2 have still been written.
                this.writeRecord(rs, progressData, 3);
            }

            rs.closeRecordStore();
        } catch (Exception e) {
        }
    }
}
