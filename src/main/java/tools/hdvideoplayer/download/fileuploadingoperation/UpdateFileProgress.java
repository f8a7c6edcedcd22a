package tools.hdvideoplayer.download.fileuploadingoperation;

// Interface to update file download process
// Notified on any file upload and download process
public interface UpdateFileProgress{
    /**
     * Reports current progress, the total it counts towards, and which file.
     */
    public void UpdateProcess(int progress,int total_progress,int file_number);
}
