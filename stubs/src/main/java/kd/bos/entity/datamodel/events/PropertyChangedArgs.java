// Stand-in of the platform's property change event: which field of which row took which value.
package kd.bos.entity.datamodel.events;

public class PropertyChangedArgs {

	private final Property property;
	private final ChangeData[] changeSet;

	public PropertyChangedArgs(String name, int rowIndex, Object newValue) {
		this.property = new Property(name);
		// Always one row here; the platform's change set can hold several rows changed together.
		this.changeSet = new ChangeData[] { new ChangeData(rowIndex, newValue) };
	}

	public Property getProperty() {
		return property;
	}

	public ChangeData[] getChangeSet() {
		return changeSet;
	}

	public static class Property {
		private final String name;

		Property(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	public static class ChangeData {
		private final int rowIndex;
		private final Object newValue;

		ChangeData(int rowIndex, Object newValue) {
			this.rowIndex = rowIndex;
			this.newValue = newValue;
		}

		public int getRowIndex() {
			return rowIndex;
		}

		public Object getNewValue() {
			return newValue;
		}
	}
}
