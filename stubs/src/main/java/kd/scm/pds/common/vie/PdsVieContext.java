// Stand-in of the framework's bidding hall context: what one request of the hall works on.
package kd.scm.pds.common.vie;

import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;

public class PdsVieContext {

	private IFormView view;
	private DynamicObject vieBillObj;
	private String vieTechScheme;
	private String submitType;
	private String bidCountType;
	private long supplierId;
	private Set<Long> selectSrcentryIds = new HashSet<>();
	private Boolean verify = Boolean.TRUE;
	private boolean addTime;
	private final StringBuilder message = new StringBuilder();

	public IFormView getView() {
		return view;
	}

	public void setView(IFormView view) {
		this.view = view;
	}

	public DynamicObject getVieBillObj() {
		return vieBillObj;
	}

	public void setVieBillObj(DynamicObject vieBillObj) {
		this.vieBillObj = vieBillObj;
	}

	public String getVieTechScheme() {
		return vieTechScheme;
	}

	public void setVieTechScheme(String vieTechScheme) {
		this.vieTechScheme = vieTechScheme;
	}

	public String getSubmitType() {
		return submitType;
	}

	public void setSubmitType(String submitType) {
		this.submitType = submitType;
	}

	public String getBidCountType() {
		return bidCountType;
	}

	public void setBidCountType(String bidCountType) {
		this.bidCountType = bidCountType;
	}

	public long getSupplierId() {
		return supplierId;
	}

	public void setSupplierId(long supplierId) {
		this.supplierId = supplierId;
	}

	public Set<Long> getSelectSrcentryIds() {
		return selectSrcentryIds;
	}

	public void setSelectSrcentryIds(Set<Long> selectSrcentryIds) {
		this.selectSrcentryIds = selectSrcentryIds;
	}

	public Boolean getVerify() {
		return verify;
	}

	public void setVerify(Boolean verify) {
		this.verify = verify;
	}

	public boolean isAddTime() {
		return addTime;
	}

	public void setAddTime(boolean addTime) {
		this.addTime = addTime;
	}

	public String getMessage() {
		return message.toString();
	}

	// adds to the message: the verifiers gather theirs
	public void setMessage(String msg) {
		message.append(msg);
	}
}
