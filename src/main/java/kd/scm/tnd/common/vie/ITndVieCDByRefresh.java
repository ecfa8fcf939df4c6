package kd.scm.tnd.common.vie;

import kd.scm.pds.common.vie.IPdsVieProcess;

/**
 * 竞价大厅倒计时刷新
 */
public interface ITndVieCDByRefresh extends IPdsVieProcess {
}
