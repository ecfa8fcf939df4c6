package kd.scm.tnd.common.vie;

import kd.scm.pds.common.vie.IPdsVieProcess;

/**
 * 竞价大厅动态初始化
 */
public interface ITndVieInitDynamic extends IPdsVieProcess {
}
