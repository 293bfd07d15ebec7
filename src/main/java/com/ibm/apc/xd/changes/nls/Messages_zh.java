package com.ibm.apc.xd.changes.nls;

import java.util.ListResourceBundle;

/**
 * The class name suffix is what ties this class to the Chinese locale. The package and base name
 * must stay the same as the sibling bundles so that lookup finds it, and a key missing here is
 * resolved through the parent bundle chain, if one exists.
 */
public class Messages_zh extends ListResourceBundle {

   /**
    * Called by ListResourceBundle when it fills its lookup table, not by application code.
    */
   public java.lang.Object[][] getContents() {
      // Returns the shared static array itself. The result is read only while the superclass
      // builds its table, so the array is never altered after class initialization.
      return resources;
   }

   /**
    * Each row must be a pair of a String key and a non-null value, or ListResourceBundle fails
    * while loading. The keys must match the ones callers request; the order of rows does not
    * matter for lookup. The placeholder numbers in a value must match the arguments the caller
    * passes, so PC_ChangeBalance needs two arguments for {0} and {1}, even though {1} appears
    * before {0} in the text. Rows whose key ends in "Aut" differ from their plain counterparts
    * only in the final sentence about automatic plan changes.
    */
   private static final Object[][] resources = {
         { "PC_StartInstance_Err", "DCPC0104E: 应用程序布置控制器：未能启动；动态集群为 {0}，节点为 {1}，成员为 {2}，错误为 {3}。" }, //$NON-NLS-1$ //$NON-NLS-2$	
         { "PC_StopInstance_Err", "DCPC0105E: 应用程序布置控制器：未能停止；动态集群为 {0}，节点为 {1}，成员为 {2}，错误为 {3}。" }, //$NON-NLS-1$ //$NON-NLS-2$	
         { "PC_TaskSubmit_Err", "DCPC0106E: 应用程序布置控制器：未能将任务提交给“任务控制器”；错误为 {0}。" }, //$NON-NLS-1$ //$NON-NLS-2$	
         { "PC_TaskStatusSubmit_Err", "DCPC0107E: 应用程序布置控制器：未能将任务状态提交给“任务控制器”；错误为 {0}。" }, //$NON-NLS-1$ //$NON-NLS-2$	
         { "PC_RECOMPUTEI", "DCPC0012I: 应用程序布置控制器：用户或另一个系统组件已启动额外的布置重新计算。" }, //$NON-NLS-1$ //$NON-NLS-2$	
         { "PC_ChangeBalance", "DCPC0302I: 应用程序布置控制器检测到服务类之间的服务级别性能不平衡。修改动态集群实例的布置，以便平衡那些需要附加资源的服务类“{1}”与可节省资源的那些服务类“{0}”之间的服务级别性能。检查用于修改操作计划中动态集群实例布置的策略。" }, //$NON-NLS-1$ //$NON-NLS-2$
         { "PC_ChangeGoal", "DCPC0301I: 应用程序布置控制器检测到这些服务类“{0}”的服务策略目标已经被违反或即将被违反。修改动态集群实例的布置以维持期望的服务级别性能。检查用于修改操作计划中动态集群实例布置的策略。" }, //$NON-NLS-1$ //$NON-NLS-2$
         { "PC_ChangeCapacity", "DCPC0303I: 应用程序布置控制器检测到可以将附加资源分配给下列服务类：“{0}”。尽管没有任何服务类预计会违反服务策略目标，但是可以修改动态集群实例的布置以提高服务级别性能。检查用于修改操作计划中动态集群实例布置的策略。" }, //$NON-NLS-1$ //$NON-NLS-2$
         { "PC_ChangeMinMaxPolicy", "DCPC0304I: 应用程序布置控制器检测到这些动态集群“{0}”未运行必需数目的动态集群实例，该数目是在配置中指定的。修改动态集群实例的布置以确保满足指定的最小实例数和最大实例数。检查用于修改操作计划中动态集群实例布置的策略。" }, //$NON-NLS-1$ //$NON-NLS-2$
         { "PC_ChangeNodeUtilization", "DCPC0305I: 应用程序布置控制器检测到 CPU 利用率的值超过了节点上指定的阈值：“{0}”。修改动态集群实例的布置以将工作负载转移给其他节点。检查用于修改操作计划中动态集群实例布置的策略。" }, //$NON-NLS-1$ //$NON-NLS-2$
         { "PC_ChangeGoalAut", "DCPC0306I: 应用程序布置控制器检测到这些服务类“{0}”的服务策略目标已经被违反或即将被违反。修改动态集群实例的布置以维持期望的服务级别性能。检查用来自动修改操作计划中动态集群实例的布置的策略。" }, //$NON-NLS-1$ //$NON-NLS-2$
         { "PC_ChangeBalanceAut", "DCPC0307I: 应用程序布置控制器检测到服务类之间的服务级别性能不平衡。修改动态集群实例的布置，以便平衡那些需要附加资源的服务类“{1}”与可节省资源的那些服务类“{0}”之间的服务级别性能。检查用来自动修改操作计划中动态集群实例的布置的策略。" }, //$NON-NLS-1$ //$NON-NLS-2$
         { "PC_ChangeCapacityAut", "DCPC0308I: 应用程序布置控制器检测到可以将附加资源分配给下列服务类：“{0}”。尽管没有任何服务类预计会违反服务策略目标，但是可以修改动态集群实例的布置以提高服务级别性能。检查用来自动修改操作计划中动态集群实例的布置的策略。" }, //$NON-NLS-1$ //$NON-NLS-2$
         { "PC_ChangeMinMaxPolicyAut", "DCPC0309I: 应用程序布置控制器检测到这些动态集群“{0}”未运行必需数目的动态集群实例，该数目是在配置中指定的。修改动态集群实例的布置以确保满足指定的最小实例数和最大实例数。检查用来自动修改操作计划中动态集群实例的布置的策略。" }, //$NON-NLS-1$ //$NON-NLS-2$
         { "PC_ChangeNodeUtilizationAut", "DCPC0310I: 应用程序布置控制器检测到 CPU 利用率的值超过了节点上指定的阈值：“{0}”。修改动态集群实例的布置以将工作负载转移给其他节点。检查用来自动修改操作计划中动态集群实例的布置的策略。" }, //$NON-NLS-1$ //$NON-NLS-2$
         { "PC_ChangeNodeMemory", "DCPC0311I: 应用程序布置控制器检测到内存利用率的值超过了节点上指定的阈值：“{0}”。修改动态集群实例的布置以平衡节点之间的内存使用率。检查用于修改操作计划中动态集群实例布置的策略。" }, //$NON-NLS-1$ //$NON-NLS-2$
         { "PC_ChangeNodeMemoryAut", "DCPC0312I: 应用程序布置控制器检测到内存利用率的值超过了节点上指定的阈值：“{0}”。修改动态集群实例的布置以平衡节点之间的内存使用率。检查用来自动修改操作计划中动态集群实例的布置的策略。" }, //$NON-NLS-1$ //$NON-NLS-2$
         { "PC_BBFErr", "DCPC0014E: 应用程序布置控制器：无法找到“公告牌工厂”。" }, //$NON-NLS-1$ //$NON-NLS-2$
         { "PC_BBFindErr", "DCPC0013E: 应用程序布置控制器：无法找到 {0} 的“公告牌”。错误消息为 {1}。" }, //$NON-NLS-1$ //$NON-NLS-2$
         { "BB_SubscribeFailed", "DCPC0015E: 应用程序布置控制器：无法预订主题：单元为 {0}，节点为 {1}，消息为 {2}。" }, //$NON-NLS-1$ //$NON-NLS-2$
         { "PC_Enabled", "DCPC0001I: 启用了应用程序布置控制器。" }, //$NON-NLS-1$ //$NON-NLS-2$
         { "PC_Disabled", "DCPC0002I: 禁用了应用程序布置控制器。" }, //$NON-NLS-1$ //$NON-NLS-2$
         { "PC_EnableErr", "DCPC0003E: 应用程序布置控制器启用错误：{0}。" }, //$NON-NLS-1$ //$NON-NLS-2$
         { "PC_LoopErr", "DCPC0006E: 应用程序布置控制器：意外错误：{0}。" }, //$NON-NLS-1$ //$NON-NLS-2$
         { "PC_PlacementChange", "DCPC0005I: 应用程序布置控制器 － 布置更改；newPlacement 为 {0}。" }, //$NON-NLS-1$ //$NON-NLS-2$
         { "PC_AP_STATUS_COMPLETE_KEY", "DCPC0102I: 已完成布置。" }, //$NON-NLS-1$//$NON-NLS-2$
         { "PC_AP_STATUS_ABORTED_KEY", "DCPC0103E: 已中止布置。" }, //$NON-NLS-1$//$NON-NLS-2$
         { "PC_AP_STATUS_TIMEOUT_KEY", "DCPC0101E: 布置计划未被准时核准。" }, //$NON-NLS-1$//$NON-NLS-2$
         { "PC_Config1I", "DCPC0009I: 应用程序布置控制器：minTimeBetweenPlacementChanges 已设置为 {0} 分钟。" }, //$NON-NLS-1$//$NON-NLS-2$
         { "PC_Config2I", "DCPC0010I: 应用程序布置控制器：serverStateChangeTimeout 已设置为 {0} 分钟。" }, //$NON-NLS-1$//$NON-NLS-2$
         { "PC_Config3I", "DCPC0011I: 应用程序布置控制器：approvalTimeout 已设置为 {0} 分钟。" }, //$NON-NLS-1$//$NON-NLS-2$
         { "PC_MINPOLICYErr", "DCPC0050E: 应用程序布置控制器：无法满足动态集群 {0} 的 minInstances 策略；minInstances 为 {1}，已分配 {2}。" }, //$NON-NLS-1$//$NON-NLS-2$
         { "PC_NOSOLUTIONErr", "DCPC0051E: 应用程序布置控制器：无法找到解决方案。" },//$NON-NLS-1$//$NON-NLS-2$
         { "PC_EXCEPTION", "DCPC0016E: 应用程序布置控制器捕获到意外的异常。消息为：{0}。堆栈跟踪为：{1}。" }, //$NON-NLS-1$//$NON-NLS-2$

         // Application Lazy Start
         { "LZ_DeactivateDC", "DCPC0401I: Application Lazy Start Controller 正在停用动态集群 {0}。" }, //$NON-NLS-1$ //$NON-NLS-2$
         { "LZ_ActivateDC", "DCPC0400I: Application Lazy Start Controller 正在激活动态集群 {0}。" }, //$NON-NLS-1$ //$NON-NLS-2$
         { "LZ_DCMinIdleTime", "DCPC0403I: 如果空闲时间超过了 {1} 分钟，则可以停用动态集群 {0}。" }, //$NON-NLS-1$ //$NON-NLS-2$
         { "LZ_DCStateNotFound", "DCPC0402E: Lazy Start Controller 找不到动态集群 {0}，因此无法更新其状态。" }, //$NON-NLS-1$ //$NON-NLS-2$
         { "LZ_DCMustBeActive", "DCPC0404I: 动态集群 {0} 不再能够被停用。" }, //$NON-NLS-1$ //$NON-NLS-2$         

         // Core Dump
         { "APC_CoreDump", "DCPC0501I: 正常运行的应用程序布置控制器的完整状态集是：{0}" }, //$NON-NLS-1$ //$NON-NLS-2$
         { "APC_CoreDumpErr", "DCPC0502E: 非正常运行的应用程序布置控制器的完整状态集是：{0}" }, //$NON-NLS-1$ //$NON-NLS-2$         
         { "APC_UP", "DCPC0500I: Extended Deployment 的应用程序布置控制器可正常运行" }, //$NON-NLS-1$ //$NON-NLS-2$
   };

}
