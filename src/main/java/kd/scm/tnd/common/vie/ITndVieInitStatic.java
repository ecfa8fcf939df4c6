package kd.scm.tnd.common.vie;

import kd.scm.pds.common.vie.IPdsVieProcess;

/**
 * 竞价大厅静态初始化
 */
public interface ITndVieInitStatic extends IPdsVieProcess {
}
