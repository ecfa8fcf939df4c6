/*
 * One verification step over a bidding-hall context. It returns nothing and reports only through
 * the context.
 */
package kd.scm.tnd.common.vie;

import java.io.Serializable;

import kd.scm.pds.common.vie.PdsVieContext;

/**
 * 报价校验：不通过时置校验结果为否，并追加提示信息
 */
public interface ITndQuoteVerify extends Serializable {
    void verifyData(PdsVieContext context);
}
