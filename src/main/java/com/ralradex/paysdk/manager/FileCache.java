/*
 * Keeps up to 100 string key-value entries in two parallel arrays and mirrors them to one private
 * app file, p.dt, as a JSON object encoded by InfoEncoder. The constructor loads that file; put,
 * remove and clear change the arrays and then rewrite or empty the whole file. Entries come from
 * Cacheable objects, with the key from getCacheKey and the value from serialize, and restore feeds
 * a stored value back through deserialize. Slots 0 to count-1 hold entries; after clear or remove
 * the slots beyond them are null.
 */
package com.ralradex.paysdk.manager;

import android.content.Context;

import com.ralradex.paysdk.util.FileUtil;
import com.ralradex.paysdk.util.InfoEncoder;
import com.ralradex.paysdk.util.JsonUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONObject;

public final class FileCache {

    private static final String FILE_NAME = "p.dt";
    private final static int MAX_ITEM = 100;

    private Context context;
    /**
     * Number of used slots at the front of keys and values.
     */
    private int count = 0;
    /**
     * Fixed size: put refuses a 101st distinct key.
     */
    private String[] keys = new String[MAX_ITEM];
    /**
     * Parallel to keys: values[i] belongs to keys[i].
     */
    private String[] values = new String[MAX_ITEM];

    public FileCache(Context context){
        this.context = context;
        // Loading here lets a new instance see whatever an earlier instance saved.
        load();
    }

    /**
     * Drops the given key from the in-memory arrays and rewrites the file without it.
     */
    private boolean removeEntry(String key){
        // Compacts in place: entries that do not match slide down in their original order. For
        // example, removing b from [a, b, c] gives [a, c] with count 2.
        int kept = 0;
        for(int i=0; i<count; i++){
            if(!keys[i].equals(key)){
                keys[kept] = keys[i];
                values[kept++] = values[i];
            }
        }
        // Nulls the slots vacated by the compaction.
        Arrays.fill(keys, kept, count, null);
        Arrays.fill(values, kept, count, null);
        count = kept;
        FileOutputStream fos = null;
        // If the file cannot be opened, the in-memory removal still stands and the method returns
        // true.
        try {
            fos = context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
        }
        catch(FileNotFoundException e){}

        if(fos != null){
            try {
                int i;
                JSONObject json = new JSONObject();
                for(i=0; i<count; i++){
                    if(!keys[i].equals(key)){
                        json.put(keys[i], values[i]);
                    }
                }
                // The whole file is replaced with the remaining entries.
                FileUtil.write(fos, InfoEncoder.encode(json.toString(), "UTF-8"));

                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            return true;
        }
    }

    private boolean load(){
        FileInputStream fis = null;
        try {
            // A missing file is not an error: load returns true and the cache stays empty.
            fis = context.openFileInput(FILE_NAME);
        }
        catch(FileNotFoundException e){}

        if(fis != null){
            try {
                String text = InfoEncoder.decode(FileUtil.read(fis), "UTF-8");
                JSONObject json = new JSONObject(text);
                Iterator<String> iter = json.keys();
                int i=0;
                while(iter.hasNext()){
                    String key = iter.next();
                    String value = JsonUtil.getString(json, key, null);
                    keys[i] = key;
                    values[i] = value;

                    i++;
                }
                // count is set only after the whole file is read, so a decode or parse failure
                // leaves it at 0 and the cache acts as empty.
                count = i;

                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            return true;
        }
    }

    /**
     * Rewrites the file with all count entries, replacing its earlier contents.
     */
    private boolean save(){
        FileOutputStream fos = null;
        try {
            fos = context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
        }
        catch(FileNotFoundException e){}

        if(fos != null){
            try {
                JSONObject json = new JSONObject();
                int i;
                for(i=0; i<count; i++){
                    // JSONObject.put with a null value removes that key, so an entry whose
                    // serialized form is null is not written.
                    json.put(keys[i], values[i]);
                }
                FileUtil.write(fos, InfoEncoder.encode(json.toString(), "UTF-8"));
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            return true;
        }
    }

    /**
     * Empties the file only; clear empties the in-memory entries.
     */
    private boolean clearFile(){
        FileOutputStream fos = null;
        try {
            fos = context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
        }
        catch(FileNotFoundException e){}

        if(fos != null){
            try {
                // The file remains afterwards, holding the encoded empty string rather than being
                // deleted.
                FileUtil.write(fos, InfoEncoder.encode("", "UTF-8"));
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            return true;
        }
    }

    /**
     * Linear search by key. The result is true whenever a value was found and passed to
     * deserialize, whatever deserialize returns.
     */
    public final boolean restore(Cacheable c){
        boolean result = false;
        int i;
        for(i=0; i<count; i++){
            if(keys[i].equals(c.getCacheKey())){
                c.deserialize(values[i]);
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Returns the live array with all MAX_ITEM slots, so null slots past count are included and
     * any change by the caller alters the cache.
     */
    public final String[] getKeys(){
        return keys;
    }

    public final boolean clear(){
        // The in-memory entries are cleared even if emptying the file fails.
        Arrays.fill(keys, null);
        Arrays.fill(values, null);
        count = 0;
        return clearFile();
    }

    public final boolean remove(Cacheable c){
        // Removing an absent key still rewrites the file.
        return removeEntry(c.getCacheKey());
    }

    /**
     * Replaces the value when the key exists, otherwise appends at index count; either way the
     * whole file is rewritten. A new key when MAX_ITEM are held is refused with false.
     */
    public final boolean put(Cacheable c){
        // i ends at the matching slot, or at count when the key is new.
        int i=0;
        while(i < count){
            if(keys[i].equals(c.getCacheKey())){
                break;
            }
            i++;
        }
        // i reaches MAX_ITEM only for a new key when all 100 slots are used, for example count 100
        // with an unknown key.
        if(i == MAX_ITEM){
            return false;
        }

        keys[i] = c.getCacheKey();
        values[i] = c.serialize();
        // Only a new key, placed at the old count, makes count grow.
        if(i == count){
            count++;
        }

        // The in-memory change stays even when writing fails and false is returned.
        return save();
    }

}
