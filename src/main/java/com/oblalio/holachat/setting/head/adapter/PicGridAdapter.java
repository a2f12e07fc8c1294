package com.oblalio.holachat.setting.head.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.oblalio.holachat.R;
import com.oblalio.holachat.setting.head.grid.CameraTileHolder;
import com.oblalio.holachat.setting.head.grid.PicGridItemHolder;
import com.oblalio.holachat.setting.head.grid.PicGridItemHolder.SelectionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Grid of photo paths with a camera tile at position 0. It tracks the selected paths for a single
 * directory key.
 */
@SuppressLint("InflateParams")
public class PicGridAdapter extends BaseAdapter {

	private Context context;

	private List<String> paths;

	private boolean previewOnly;

	private boolean multiSelect;

	/**
	 * Only dirKey is ever put here, so getSelectedPaths returns null for any other key.
	 */
	private Map<String, ArrayList<String>> selectedMap = new HashMap<String, ArrayList<String>>();

	private SelectionListener selectionListener;

	private RelativeLayout.LayoutParams itemParams;

	private AbsListView.LayoutParams columnParams;

	private String dirKey;

    private LayoutInflater inflater;

	public PicGridAdapter(Context context, List<String> paths, RelativeLayout.LayoutParams itemParams, AbsListView.LayoutParams columnParams, String dirKey, boolean previewOnly, boolean multiSelect) {
		super();
		this.context = context;
		this.paths = paths;
		this.itemParams = itemParams;
		this.columnParams = columnParams;
		this.dirKey = dirKey;
		this.previewOnly = previewOnly;
		this.multiSelect = multiSelect;
		inflater = LayoutInflater.from(context);
		// Inserts a null placeholder at index 0 of the caller's own list for the camera tile.
		// Every photo therefore sits one position later, e.g. the first photo is at 1.
		if (paths != null) {
			this.paths.add(0, null);
		}
		selectedMap.put(dirKey, new ArrayList<String>());
	}

	/**
	 * The result counts the camera placeholder, so a listed photo gives at least 1 and an absent
	 * one gives -1.
	 */
	public int indexOfPath(String path)
	{
		return paths.indexOf(path);
	}

	@Override
	public String getItem(int position)
	{
		return paths.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

    /**
     * Two view types keep camera tiles and photo tiles in separate recycle pools. A reused view
     * therefore always carries the holder of its own type.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
	public View getView(int position, View targetView, ViewGroup parent)
	{
        int type = getItemViewType(position);
        PicGridItemHolder imageHolder = null;

        // check for reusable view
        if(targetView == null) {
            switch(type) {
                case 0:
                    targetView = inflater.inflate(R.layout.select_pic_camera, null);
                    CameraTileHolder holder = new CameraTileHolder(context, targetView, columnParams, dirKey);
                    targetView.setTag(holder);
                    break;
                case 1:
                    targetView = LayoutInflater.from(context).inflate(R.layout.select_pic_gridview_item, null);
                    imageHolder = new PicGridItemHolder(context, targetView, itemParams, dirKey, previewOnly, multiSelect, this);
                    targetView.setTag(imageHolder);
            }
        } else {
            if (type == 0) {
                CameraTileHolder holder = (CameraTileHolder) targetView.getTag();
            } else {
                imageHolder = (PicGridItemHolder) targetView.getTag();
            }
        }

        // The listener is set on every bind so a holder reused from an earlier bind picks up the
        // current listener.
        if (type > 0) {
            imageHolder.setListener(selectionListener);
            imageHolder.bind(paths.get(position));
        }
		return targetView;
	}

    @Override
    public int getCount() {
        // The count includes the camera tile.
        return paths == null ? 0 : paths.size();
    }

    public ArrayList<String> getSelectedPaths(String dirKey)
	{
		if (selectedMap != null && selectedMap.get(dirKey) != null) {
			return selectedMap.get(dirKey);
		}
		return null;
	}

	public void setPaths(List<String> mims)
	{
		this.paths = mims;
	}

	public void setSelectionListener(SelectionListener selectionListener)
	{
		this.selectionListener = selectionListener;
	}
}
