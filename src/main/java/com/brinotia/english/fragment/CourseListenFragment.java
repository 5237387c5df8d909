/*
 * Shows a lesson's subtitle lines from a private file and keeps the highlighted row in step with
 * media playback. onActivityCreated reads the file name from the "param_1_" argument, parses it
 * with LrcUtils into the shared lines list, and binds that list to the adapter. updateLines is
 * meant for repeated calls while audio plays; it moves the highlight forward and scrolls. Tapping
 * a row seeks the player to that line and notifies the PlayListener.
 */
package com.brinotia.english.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.quavotia.model.data.Line;
import cn.quavotia.utils.LrcUtils;
import cn.quavotia.utils.MediaUtils;

import com.brinotia.english.R;
import com.brinotia.english.adapter.UnitItemTextAdapter;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class CourseListenFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_course_listen, container, false);
    }

    private ListView listView;

    private UnitItemTextAdapter adapter;

    /**
     * Handed to the adapter as is, so rows are updated by mutating this list and then notifying
     * the adapter.
     */
    private List<Line> lines = new ArrayList<>();

    /**
     * Optional; onItemClick skips the callback while it is null.
     */
    private PlayListener listener;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String fileName = getArguments().getString("param_1_");
        listView = getView().findViewById(R.id.lv_course_listen_text);
        listView.setOnItemClickListener(this);
        adapter = new UnitItemTextAdapter(getActivity(), lines);
        listView.setAdapter(adapter);
        if (lines == null) lines = new ArrayList<>();
        lines.clear();
        // If the file cannot be opened, the list stays empty and the adapter shows no rows.
        try {
            FileInputStream inputStream = getContext().openFileInput(fileName);
            lines.addAll(LrcUtils.parseLrc(inputStream, "UTF-8"));
        } catch (FileNotFoundException e) {

        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Line line = lines.get(position);
        // One below the tapped row, because updateLines only advances when its index exceeds
        // getCurrentLine(); this lets the next tick select the tapped line.
        adapter.setCurrentLine(position - 1);
        // The seek happens before startPlay so playback resumes from the tapped line's start.
        MediaUtils.seekTo(line.getStart());
        if (listener != null) {
            listener.startPlay();
        }
    }

    /**
     * Highlights the last line whose start is before the play position plus 500, scanning from the
     * top and stopping at the first later line, so lines must be in start order. Example: starts
     * 0, 1000 and 2000 with position 1600 give a limit of 2100, so index 2 is highlighted.
     */
    public void updateLines() {
        // Returns quietly if called before onActivityCreated has built the adapter.
        if (adapter == null) {
            return;
        }
        int pos = MediaUtils.getPosition() + 500;
        // Stays 0 when no line qualifies or the list is empty, so row 0 is the fallback.
        int maxPosition = 0;
        for (int index = 0; index < lines.size(); index++) {
            Line line = lines.get(index);
            if (line.getStart() < pos) {
                maxPosition = index;
            } else {
                break;
            }
        }

        // Only moves forward; a lower index can be set only through setCurrentLine or onItemClick.
        if (maxPosition > adapter.getCurrentLine()) {
            adapter.setCurrentLine(maxPosition);
            // Scrolls two rows past the highlight to keep upcoming text in view; a highlight at
            // row 0 gives 2, which is reset to the top.
            int targetIdx = adapter.getCurrentLine() + 2;
            if (targetIdx <= 2) {
                targetIdx = 0;
            }
            adapter.notifyDataSetChanged();
            listView.smoothScrollToPosition(targetIdx);
        }
    }

    /**
     * Sets the highlight index without scrolling; ignored before the adapter exists.
     */
    public void setCurrentLine(int currentLine) {
        if (adapter == null) {
            return;
        }

        adapter.setCurrentLine(currentLine);
        adapter.notifyDataSetChanged();
    }

    public void setPlayListener(PlayListener listener) {
        this.listener = listener;
    }

    public interface PlayListener {
        void startPlay();
    }
}
