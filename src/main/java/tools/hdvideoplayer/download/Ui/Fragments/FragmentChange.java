/*
 * Declares one callback that receives a position, a folder name, a status string and a list of
 * Video_Data items.
 */
package tools.hdvideoplayer.download.Ui.Fragments;

import java.util.ArrayList;

import tools.hdvideoplayer.download.Model.Video_Data;

public interface FragmentChange {
    void OnFragmentChange(int position, String folder_name, String status, ArrayList<Video_Data> mediaFileList);
}
