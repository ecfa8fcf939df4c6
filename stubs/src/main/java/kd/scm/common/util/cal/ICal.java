// Stand-in of the framework's price calculator.
package kd.scm.common.util.cal;

import java.math.BigDecimal;
import java.util.Map;

public interface ICal {
	// works out the line's other values from the changed one: price, taxprice, taxrate (percent), qty in; amount, tax, taxamount out
	void calculate(String changed, Map<String, BigDecimal> values);
}
