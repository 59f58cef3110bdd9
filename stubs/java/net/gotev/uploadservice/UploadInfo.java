package net.gotev.uploadservice;

// Stand-in for the upload library's upload state (no registry serves the library here): how much
// of the upload has been sent.
public class UploadInfo {

    private final long uploadedBytes;
    private final long totalBytes;

    UploadInfo(long uploadedBytes, long totalBytes) {
        this.uploadedBytes = uploadedBytes;
        this.totalBytes = totalBytes;
    }

    public int getProgressPercent() {
        return totalBytes == 0 ? 0 : (int) (uploadedBytes * 100 / totalBytes);
    }
}
