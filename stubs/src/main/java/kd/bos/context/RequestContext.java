// Stand-in of the platform's request context: the account and the user of the current request.
package kd.bos.context;

public class RequestContext {

	private static final RequestContext CURRENT = new RequestContext();
	private String accountId = System.getProperty("kd.accountId", "demo");
	private long currUserId;

	public static RequestContext get() {
		return CURRENT;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public long getCurrUserId() {
		return currUserId;
	}

	public void setCurrUserId(long currUserId) {
		this.currUserId = currUserId;
	}
}
