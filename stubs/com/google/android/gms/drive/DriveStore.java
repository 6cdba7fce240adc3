// Part of the Google Drive replacement written for this app (not the real library): keeps each
// file as <n>.data (contents) and <n>.properties (title, mimeType, trashed, starred, parent,
// lastViewedByMe) in getFilesDir()/drive-replacement/. Ids are numbered in creation order.
package com.google.android.gms.drive;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * Unlike the Drive library, where the service assigns file ids, create numbers each new file one
 * past the count of stored properties files. Both create and update merge only the non-null
 * change-set fields into the properties, then write the contents before the properties. ids sorts
 * the numbers so that callers see files oldest first.
 */
final class DriveStore {
    static final String ROOT_FOLDER = "root";
    static final String APP_FOLDER = "appfolder";

    private final File dir;

    DriveStore(Context context) {
        dir = new File(context.getFilesDir(), "drive-replacement");
        dir.mkdirs();
    }

    DriveId create(String parent, MetadataChangeSet changeSet, byte[] data) throws IOException {
        DriveId driveId = new DriveId(String.valueOf(ids().size() + 1));
        Properties properties = new Properties();
        properties.setProperty("title", "");
        properties.setProperty("mimeType", "");
        properties.setProperty("trashed", "false");
        properties.setProperty("starred", "false");
        properties.setProperty("parent", parent);
        write(driveId, data, changeSet, properties);
        return driveId;
    }

    void update(DriveId driveId, byte[] data, MetadataChangeSet changeSet) throws IOException {
        write(driveId, data, changeSet, properties(driveId));
    }

    File dataFile(DriveId driveId) {
        return new File(dir, driveId.resourceId + ".data");
    }

    Properties properties(DriveId driveId) throws IOException {
        Properties properties = new Properties();
        InputStream in = new FileInputStream(new File(dir, driveId.resourceId + ".properties"));
        try {
            properties.load(in);
        } finally {
            in.close();
        }
        return properties;
    }

    /**
     * Every stored id, oldest first.
     */
    List<DriveId> ids() {
        List<DriveId> list = new ArrayList<>();
        String[] names = dir.list();
        if (names == null) return list;
        List<Integer> numbers = new ArrayList<>();
        for (String name : names) {
            if (name.endsWith(".properties"))
                numbers.add(Integer.parseInt(name.substring(0, name.length() - ".properties".length())));
        }
        Integer[] sorted = numbers.toArray(new Integer[0]);
        Arrays.sort(sorted);
        for (Integer number : sorted) list.add(new DriveId(String.valueOf(number)));
        return list;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) out.write(buffer, 0, read);
        return out.toByteArray();
    }

    private void write(DriveId driveId, byte[] data, MetadataChangeSet changeSet, Properties properties) throws IOException {
        if (changeSet != null) {
            if (changeSet.title != null) properties.setProperty("title", changeSet.title);
            if (changeSet.mimeType != null) properties.setProperty("mimeType", changeSet.mimeType);
            if (changeSet.starred != null) properties.setProperty("starred", String.valueOf(changeSet.starred));
            if (changeSet.lastViewedByMe != null)
                properties.setProperty("lastViewedByMe", String.valueOf(changeSet.lastViewedByMe.getTime()));
        }
        OutputStream out = new FileOutputStream(dataFile(driveId));
        try {
            out.write(data);
        } finally {
            out.close();
        }
        out = new FileOutputStream(new File(dir, driveId.resourceId + ".properties"));
        try {
            properties.store(out, null);
        } finally {
            out.close();
        }
    }
}
