// Stand-in of the framework's price calculator that the bidding hall hands in: tax price from price or back, then the amounts.
package kd.scm.common.util.cal;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;

public class PriceCal implements ICal {

	@Override
	public void calculate(String changed, Map<String, BigDecimal> values) {
		BigDecimal rate = BigDecimal.ONE.add(values.get("taxrate").movePointLeft(2));
		if ("taxprice".equals(changed)) {
			values.put("price", values.get("taxprice").divide(rate, 2, RoundingMode.HALF_UP));
		} else {
			values.put("taxprice", values.get("price").multiply(rate).setScale(2, RoundingMode.HALF_UP));
		}
		values.put("amount", values.get("price").multiply(values.get("qty")).setScale(2, RoundingMode.HALF_UP));
		values.put("taxamount", values.get("taxprice").multiply(values.get("qty")).setScale(2, RoundingMode.HALF_UP));
		values.put("tax", values.get("taxamount").subtract(values.get("amount")));
	}
}
