// Stand-in of the framework's filter helpers.
package kd.scm.pds.common.extfilter;

import java.util.Collection;

import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;

public class ExtFilterUtils {
	// a multi-select field matches when any of its rows does
	public static QFilter getMultiBaseDataFilter(String field, Collection<Long> ids) {
		return new QFilter(field + ".fbasedataid", QCP.in, ids);
	}
}
