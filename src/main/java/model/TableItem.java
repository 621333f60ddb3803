package model;

import org.json.JSONObject;

/**
 * One table of tutorial.json: the chips it takes to sit down, and its points.
 */
public class TableItem {
	private final long minChips;
	private int points;

	public TableItem(JSONObject row) {
		minChips = row.optLong("minChips");
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public long getMinChips() {
		return minChips;
	}
}
