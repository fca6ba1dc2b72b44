package com.kk.xx.yun.dao;

import android.util.Log;

import com.kk.xx.yun.JsonUtils;
import com.kk.xx.yun.KKApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Singleton holding the poems of each type, read from one JSON asset per type (tangshi.json,
 * songci.json). Each asset is read once, on the first call that needs it; every public method is
 * synchronized, so a call made while another thread is loading waits for that load.
 */
public class DbManager {

    /**
     * The ordinals are sent in intents, so the order must not change. NONE means no type given.
     */
    public enum ContentType {
        NONE, TANGSHI, SONGCI
    }

    /**
     * One poem as stored in the assets. fastjson fills the public fields; content is the full
     * text with its punctuation and line breaks.
     */
    public static class Poem {
        public String id;
        public String title;
        public String author;
        public String content;
    }

    private static DbManager instance;

    // Per loaded type: the poems by id, and one IdAndContent per line of every poem in file order.
    private final HashMap<ContentType, HashMap<String, Poem>> poems = new HashMap<ContentType, HashMap<String, Poem>>();
    private final HashMap<ContentType, ArrayList<IdAndContent>> contents = new HashMap<ContentType, ArrayList<IdAndContent>>();

    private DbManager() {
    }

    public static synchronized DbManager getInstance() {
        if (instance == null) {
            instance = new DbManager();
        }
        return instance;
    }

    /**
     * Loads the poems of one type, or of every type for NONE. Types already loaded are skipped.
     */
    public synchronized void loadAll(ContentType type) {
        if (type == ContentType.NONE) {
            load(ContentType.TANGSHI);
            load(ContentType.SONGCI);
        } else {
            load(type);
        }
    }

    /**
     * Returns a new list with one entry per line of every poem of this type, loading the type
     * first if needed. NONE, or a type whose asset could not be read, gives an empty list.
     */
    public synchronized ArrayList<IdAndContent> getContents(ContentType type) {
        load(type);
        ArrayList<IdAndContent> lines = contents.get(type);
        if (lines == null) {
            return new ArrayList<IdAndContent>();
        }
        return new ArrayList<IdAndContent>(lines);
    }

    /**
     * Returns the title and author of the poem, or null when the id is unknown for this type.
     */
    public synchronized TitleData queryTitle(String id, ContentType type) {
        Poem poem = findPoem(id, type);
        if (poem == null) {
            return null;
        }
        return new TitleData(poem.title, poem.author);
    }

    /**
     * Returns the poem as the detail screen shows it: title, author, then the full text; "" when
     * the id is unknown for this type.
     */
    public synchronized String queryDetail(String id, ContentType type) {
        Poem poem = findPoem(id, type);
        if (poem == null) {
            return "";
        }
        return poem.title + "\n" + poem.author + "\n\n" + poem.content;
    }

    private Poem findPoem(String id, ContentType type) {
        load(type);
        HashMap<String, Poem> byId = poems.get(type);
        if (id == null || byId == null) {
            return null;
        }
        return byId.get(id);
    }

    /**
     * Reads and splits the asset of one type. A failed read or parse leaves the type empty and is
     * not retried; before KKApplication.instance is set nothing is loaded, so a later call tries again.
     */
    private void load(ContentType type) {
        if (type == ContentType.NONE || poems.containsKey(type) || KKApplication.instance == null) {
            return;
        }
        HashMap<String, Poem> byId = new HashMap<String, Poem>();
        ArrayList<IdAndContent> lines = new ArrayList<IdAndContent>();

        String json = readAsset(type == ContentType.TANGSHI ? "tangshi.json" : "songci.json");
        List<Poem> list = json == null ? null : JsonUtils.parseList(json, Poem.class);
        if (list != null) {
            for (Poem poem : list) {
                byId.put(poem.id, poem);
                // A line is the text between two punctuation marks or line breaks, so
                // "床前明月光，疑是地上霜。" gives "床前明月光" and "疑是地上霜". A line repeated
                // in the same poem ("知否，知否") is kept once.
                HashSet<String> seen = new HashSet<String>();
                for (String line : poem.content.split("[\\p{P}\\p{Z}\\s]+")) {
                    if (line.length() > 0 && seen.add(line)) {
                        lines.add(new IdAndContent(poem.id, line));
                    }
                }
            }
        }
        poems.put(type, byId);
        contents.put(type, lines);
        Log.d("", "DbManager load " + type + ": " + byId.size() + " poems, " + lines.size() + " lines");
    }

    private static String readAsset(String fileName) {
        InputStream in = null;
        try {
            in = KKApplication.instance.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
