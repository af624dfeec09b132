/*
 * Keeps the client's panels, cannons and current session in one lazily created singleton that Gson
 * maps field by field to and from a JSON file in the config directory. Callers change the public
 * fields or the returned maps, then call save or persistSession, which rewrite the whole file;
 * nothing is written otherwise. The session helpers clear the selection and save in one step, and
 * getSelectedCannon may itself choose a cannon and persist that choice. The transient fields hold
 * the latest PanelScanner result, are skipped by Gson and start unset after every load.
 */
package com.dalnetia.client.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2338;

/**
 * Panels, cannons and the session, kept in config/dalnetia/data.json. The file is read once, on the
 * first get(); save() and persistSession() write the whole of it.
 */
@Environment(EnvType.CLIENT)
public class OSCDataManager {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Created by the first get and kept from then on; the file is never read again while the
     * client runs.
     */
    private static OSCDataManager instance;

    // Insertion order is the order the entries were added, and suggestions follow it.
    private LinkedHashMap<String, PanelEntry> panels = new LinkedHashMap<>();
    private LinkedHashMap<String, CannonEntry> cannons = new LinkedHashMap<>();

    // ─── 会话 ───
    public String selectedPanelName;
    /**
     * Names are stored rather than entries, so a name whose entry is gone from its map makes the
     * getters return null.
     */
    public String selectedCannonName;
    /** Set by removeCannon on the selected cannon: no other cannon is picked automatically. */
    public boolean sessionExplicitlyQuit;
    /**
     * Boxed so that null means no target; resetSession clears all three together.
     */
    public Integer targetX, targetY, targetZ;
    public boolean payloadNuke;
    /**
     * payloadNuke chooses whether nukeSize or stabDepth is the payload; resetSession clears the
     * lock along with it.
     */
    public boolean payloadTypeLocked;
    /**
     * These defaults also hold for a file that lacks the keys, because Gson builds the object
     * through the no-argument constructor before filling the fields.
     */
    public int nukeSize = 12;
    public int stabDepth = 70;
    /** No command sets it; it is read from the session file. */
    public int mps;
    public boolean renderCheckEnabled;

    // ─── 待添加的扫描结果（不保存）───
    public transient class_2338 matchedBase;
    /**
     * -1 means no pending match; PanelScanner.scan overwrites all three after every scan,
     * including a scan that finds nothing.
     */
    public transient int matchedColAxis = -1;
    public transient int matchedRowAxis = -1;

    private OSCDataManager() {}

    /**
     * The file is read only while no instance exists. A missing file gives defaults but is not
     * created until the first save. A read error is rethrown unchecked and leaves instance null,
     * so the next call reads again.
     */
    public static OSCDataManager get() {
        if (instance == null) {
            Path file = file();
            if (Files.exists(file)) {
                try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                    instance = GSON.fromJson(reader, OSCDataManager.class);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            } else {
                instance = new OSCDataManager();
            }
        }
        return instance;
    }

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("dalnetia").resolve("data.json");
    }

    /**
     * The live maps are returned, so changes made through them reach the disk only with a later
     * save.
     */
    public LinkedHashMap<String, PanelEntry> panels() { return panels; }
    public LinkedHashMap<String, CannonEntry> cannons() { return cannons; }

    public void save() {
        Path file = file();
        try {
            // The dalnetia folder may not exist yet on the first save.
            Files.createDirectories(file.getParent());
            try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                // Writes every non-transient field, the maps and the session alike, replacing the
                // file's whole content.
                GSON.toJson(this, writer);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The session lives in the same file as the panels and cannons, so this is a full save.
     */
    public void persistSession() {
        save();
    }

    /** Cannon, target and payload back to none / unlocked / 12 / 70; the panel stays selected. */
    public void resetSession() {
        selectedCannonName = null;
        sessionExplicitlyQuit = false;
        targetX = targetY = targetZ = null;
        payloadNuke = false;
        payloadTypeLocked = false;
        nukeSize = 12;
        stabDepth = 70;
        // The render check is switched off as part of every reset, so a new selection never keeps
        // checking an old configuration.
        renderCheckEnabled = false;
        persistSession();
    }

    /**
     * The panel name is cleared first, so the single save inside resetSession records both
     * changes.
     */
    public void quitCurrentPanel() {
        selectedPanelName = null;
        resetSession();
    }

    public PanelEntry getSelectedPanel() {
        return selectedPanelName == null ? null : panels.get(selectedPanelName);
    }

    /**
     * The named cannon. With none named, a selected panel and no explicit quit, the one stored
     * cannon with a passcode is selected automatically; with two or more, none is.
     */
    public CannonEntry getSelectedCannon() {
        // An explicit name always wins, even when that cannon has no passcode or is gone from the
        // map; in the latter case the result is null.
        if (selectedCannonName != null) return cannons.get(selectedCannonName);
        if (selectedPanelName == null || sessionExplicitlyQuit) return null;
        // The loop returns null as soon as it meets a second cannon with a passcode. Example: c1
        // with passcode 63 and c2 without gives c1; if c2 also had one, reaching c2 ends the
        // search with null.
        CannonEntry only = null;
        for (CannonEntry c : cannons.values()) {
            if (!c.hasPasscode()) continue;
            if (only != null) return null;
            only = c;
        }
        // The automatic pick is stored as a name and saved, so later calls take the first branch
        // and the choice survives a restart.
        if (only != null) {
            selectedCannonName = only.name;
            persistSession();
        }
        return only;
    }
}
