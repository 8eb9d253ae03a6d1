/*
 * Stand-in for the MiPlatform server API (not served by any registry). Written for this project
 * from its callers; it reads and writes a plain XML format of its own (see PlatformData).
 */
package com.tobesoft.platform.data;

import java.util.ArrayList;
import java.util.List;

/** Datasets in the order they were added. */
public class DatasetList {

	private final List<Dataset> datasets = new ArrayList<Dataset>();

	public int size() {
		return datasets.size();
	}

	public Dataset get(int index) {
		return datasets.get(index);
	}

	public Dataset getDataset(String id) {
		for (Dataset dataset : datasets) {
			if (id.equals(dataset.getId())) {
				return dataset;
			}
		}
		return null;
	}

	/** Adds the dataset under id, replacing one with the same id. */
	public void addDataset(String id, Dataset dataset) {
		Dataset old = getDataset(id);
		if (old != null) {
			datasets.remove(old);
		}
		dataset.setId(id);
		datasets.add(dataset);
	}

	public void clear() {
		datasets.clear();
	}
}
