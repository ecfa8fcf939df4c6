// Stand-in of the platform's entry grid: keeps the rows the user selected.
package kd.bos.form.control;

public class EntryGrid {

	private int[] selectRows = new int[0];

	public int[] getSelectRows() {
		return selectRows;
	}

	public void selectRows(int[] rows) {
		selectRows = rows;
	}
}
