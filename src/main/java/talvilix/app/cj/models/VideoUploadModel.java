package talvilix.app.cj.models;

// A video in the upload queue: its article id, local path, size and bytes already sent
public class VideoUploadModel {

    private int id;
    private String videoPath;
    private double fileSize;
    private double bytesWritten;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public double getFileSize() {
        return fileSize;
    }

    public void setFileSize(double fileSize) {
        this.fileSize = fileSize;
    }

    public double getBytesWritten() {
        return bytesWritten;
    }

    public void setBytesWritten(double bytesWritten) {
        this.bytesWritten = bytesWritten;
    }
}
