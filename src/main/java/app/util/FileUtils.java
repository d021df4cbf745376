/*
 * Static helpers that format a timestamp with a given date pattern, render a byte count as B, KB,
 * MB or GB with one decimal, and total the bytes under a file or a directory tree.
 */
package app.util;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class FileUtils {
    @NotNull
    public static final String formatDate(long mills, @NotNull SimpleDateFormat sdf) {
        return sdf.format(new Date(mills));
    }

    @NotNull
    public static final String formatSize(@Nullable Long size) {
        // For example, 512 gives 512.0B and 1536 gives 1.5KB, while a null or zero size gives 0B
        // and a negative size falls into the byte branch.
        DecimalFormat format = new DecimalFormat("#.0");
        if (size != null && size != 0L) {
            String formatted;
            if (size < 1024) {
                formatted = format.format((double) size) + "B";
            } else if (size < 1048576) {
                formatted = format.format((double) size / 1024) + "KB";
            } else if (size < 1073741824) {
                formatted = format.format((double) size / 1048576) + "MB";
            } else {
                formatted = format.format((double) size / 1073741824) + "GB";
            }

            return formatted;
        } else {
            return "0B";
        }
    }

    public static final long directorySize(@NotNull File file) {
        long size = 0L;

        if(!file.exists()) {
            return 0L;
        }

        if (file.isDirectory()) {
            // list() returns null on an I/O error, and a directory read that way adds zero to the
            // total.
            String[] children = file.list();
            if (children != null) {
                for (String name : children) {
                    size += directorySize(new File(file, name));
                }
            }
        } else {
           size = file.length();
        }

        return size;
    }
}
