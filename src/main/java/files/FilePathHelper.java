package files;

/**
 * Holds the path of a file the app was opened with, until JS has read it.
 */
public class FilePathHelper {
    private static String filePath;

    public static synchronized void setFilePath(String path) {
        filePath = path;
    }

    public static synchronized String getFilePath() {
        return filePath;
    }

    public static synchronized void clearFilePath() {
        filePath = null;
    }
}
