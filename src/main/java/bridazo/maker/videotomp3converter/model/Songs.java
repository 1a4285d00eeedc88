/*
 * Holds one song's path; getName derives the file name from it on each call.
 */
package bridazo.maker.videotomp3converter.model;

import java.io.File;

/** A song file. */
public class Songs {
    private final String path;

    public Songs(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return new File(path).getName();
    }
}
