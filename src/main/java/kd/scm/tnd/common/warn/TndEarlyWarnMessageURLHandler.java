/*
 * Builds the link an early-warning message opens: for a record in the context, both the web and
 * mobile content URLs point to the tnd_project form of that record's project, with the current
 * account id.
 */
package kd.scm.tnd.common.warn;

import kd.bos.context.RequestContext;
import kd.bos.entity.earlywarn.warn.EarlyWarnMessageInfo;
import kd.bos.url.UrlService;
import kd.scm.common.util.SrmCommonUtil;
import kd.scm.pds.common.warn.IPdsEarlyWarnHandler;
import kd.scm.pds.common.warn.PdsEarlyWarnContext;

public class TndEarlyWarnMessageURLHandler implements IPdsEarlyWarnHandler {
    private static final long serialVersionUID = 1L;

    @Override
    public void process(PdsEarlyWarnContext context) {
    	 // Without a record there is no project to link, so no message info is set on the context.
    	 if(context.getDynamicObject()==null){
             return;
         }
        EarlyWarnMessageInfo messageInfo = new EarlyWarnMessageInfo();
        // 消息推送成功后打开的页面
        long pkValue = SrmCommonUtil.getPkValue(context.getDynamicObject().getDynamicObject("project"));
    	// For example, project key 123 gives
    	// <domain>?formId=tnd_project&pkId=123&accountId=<current account>.
    	String clientUrl = UrlService.getDomainContextUrl();
		StringBuilder url = new StringBuilder();
		url.append(clientUrl);
		url.append("?formId=");
		url.append("tnd_project");
		url.append("&pkId=");
		url.append(pkValue);

		String accountId = RequestContext.get().getAccountId();
		url.append("&accountId=");
		url.append(accountId);
        // The same URL string is used for both web and mobile.
        messageInfo.setContentUrl(url.toString());
        messageInfo.setMobContentUrl(url.toString());
        context.setMessageInfo(messageInfo);
    }
}
