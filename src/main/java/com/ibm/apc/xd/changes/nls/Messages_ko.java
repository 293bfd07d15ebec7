package com.ibm.apc.xd.changes.nls;

import java.util.ListResourceBundle;

/** Class wraps {@link ListResourceBundle}. Class is used for the internationalization. */
public class Messages_ko extends ListResourceBundle
{
	/**
	 * Supplies the key/value pairs for the Korean bundle. ResourceBundle picks this class for a
	 * Korean locale by the "_ko" suffix on the base name. A key not listed here is looked up in
	 * the parent bundle, so each key must match the base bundle's key character for character.
	 */
	public Object[][] getContents()
	{
		// ListResourceBundle reads this array when it first builds its lookup table and keeps that
		// table. Each row must be a String key followed by a non-null value, because a null in
		// either place makes that build throw NullPointerException. If a key appears twice, the
		// later row wins. In the texts, the placeholder index decides which argument lands where,
		// not the placeholder's place in the sentence: the ChangeBalance texts name {1} before
		// {0}.
		return resources;
	}
	
	/**
	 * Constants (Keys) for message properties.
	 */

	/** Prefix for the APC messages */
	private final static String APCPrefix = "APC_";

	/** Prefix for the Placement Controller messages */
	private final static String PCPrefix = "PC_";

	/** Prefix for the Lazy Start Control messages */
	private final static String LZPrefix = "LZ_";

	/** Prefix for the Bulletin Board messages */
	private final static String BBPrefix = "BB_";

	/**
	 * The key for the message that describes an unexpected error.
	 */
	private final static String PC_LoopErr = PCPrefix + "LoopErr";

	/**
	 * The key for the message that the placement controller is enabled.
	 */
	private final static String PC_Enabled = PCPrefix + "Enabled";

	/**
	 * The key for the message that the placement controller is disabled.
	 */
	private final static String PC_Disabled = PCPrefix + "Disabled";

	/**
	 * The key for the message that describes an error while enabling the placement controller.
	 */
	private final static String PC_EnableErr = PCPrefix + "EnableErr";

	/**
	 * The message when our placement has changed
	 */
	private final static String PC_PlacementChange = PCPrefix + "PlacementChange";

	/** The message to describe what the problem is when stopping an instance */
	private final static String PC_StopInstance_Err = PCPrefix + "StopInstance_Err";

	/** The message to describe what the problem is when starting an instance */
	private final static String PC_StartInstance_Err = PCPrefix + "StartInstance_Err";

	/** The message to describe what the problem is when submitting a task */
	private final static String PC_TaskSubmit_Err = PCPrefix + "TaskSubmit_Err";

	/** The message to describe what the problem is when submitting a task status */
	private final static String PC_TaskStatusSubmit_Err = PCPrefix + "TaskStatusSubmit_Err";

	/** The message showing the configured minTimeBetweenPlacementChanges */
	private final static String PC_Config1I = PCPrefix + "Config1I";

	/** The message showing the configured serverStateChangeTimeout */
	private final static String PC_Config2I = PCPrefix + "Config2I";

	/** The message showing the configured approvalTimeout */
	private final static String PC_Config3I = PCPrefix + "Config3I";

	/**
	 * The key for the message displaying that an additional placement recomputation was requested.
	 */
	private final static String PC_RECOMPUTEI = PCPrefix + "RECOMPUTEI";

	/**
	 * The key for the message displaying an exception in PC
	 */
	private final static String PC_EXCEPTION = PCPrefix + "EXCEPTION";

	/**
	 * The key for the message displaying that no solutions are found
	 */
	private final static String PC_NOSOLUTIONErr = PCPrefix + "NOSOLUTIONErr";

	/**
	 * The key for the message displaying that the minpolicy cannot be met
	 */
	private final static String PC_MINPOLICYErr = PCPrefix + "MINPOLICYErr";

	/**
	 * The key for the message when a service policy goal is or will be violated.
	 */
	private final static String PC_ChangeGoal = PCPrefix + "ChangeGoal";

	/**
	 * The key for the message when a service policy goal is or will be violated (automatic mode).
	 */
	private final static String PC_ChangeGoalAut = PCPrefix + "ChangeGoalAut";

	/**
	 * The key for the message when the service level performance between service classes is
	 * unbalanced.
	 */
	private final static String PC_ChangeBalance = PCPrefix + "ChangeBalance";

	/**
	 * The key for the message when the service level performance between service classes is
	 * unbalanced (automatic mode).
	 */
	private final static String PC_ChangeBalanceAut = PCPrefix + "ChangeBalanceAut";

	/**
	 * The key for the message when additional resources can be allocated to service classes.
	 */
	private final static String PC_ChangeCapacity = PCPrefix + "ChangeCapacity";

	/**
	 * The key for the message when additional resources can be allocated to service classes
	 * (automatic mode).
	 */
	private final static String PC_ChangeCapacityAut = PCPrefix + "ChangeCapacityAut";

	/**
	 * The key for the message when the min or max instance policy is not met.
	 */
	private final static String PC_ChangeMinMaxPolicy = PCPrefix + "ChangeMinMaxPolicy";

	/**
	 * The key for the message when the min or max instance policy is not met (automatic mode).
	 */
	private final static String PC_ChangeMinMaxPolicyAut = PCPrefix + "ChangeMinMaxPolicyAut";

	/**
	 * The key for the message when CPU utilization of a node exceeded the threshold
	 */
	private final static String PC_ChangeNodeUtilization = PCPrefix + "ChangeNodeUtilization";

	/**
	 * The key for the message when CPU utilization of a node exceeded the threshold
	 * (automatic mode).
	 */
	private final static String PC_ChangeNodeUtilizationAut = PCPrefix + "ChangeNodeUtilizationAut";

	/**
	 * The key for the message when memory utilization of a node exceeded the threshold
	 */
	private final static String PC_ChangeNodeMemory = PCPrefix + "ChangeNodeMemory";

	/**
	 * The key for the message when memory utilization of a node exceeded the threshold
	 * (automatic mode).
	 */
	private final static String PC_ChangeNodeMemoryAut = PCPrefix + "ChangeNodeMemoryAut";

	/**
	 * The prefix for placement status messages.
	 */
	private final static String OperationPrefixTrace = "PC_AP_STATUS_";

	/**
	 * The key for the message that indicates that the plan is aborted.
	 */
	private final static String PC_AP_STATUS_ABORTED = OperationPrefixTrace + "ABORTED_KEY";

	/**
	 * The key for the message that indicates that the plan finished successfully.
	 */
	private final static String PC_AP_STATUS_COMPLETE = OperationPrefixTrace + "COMPLETE_KEY";

	/**
	 * The key for the message that indicates that the plan was not approved in time.
	 */
	private final static String PC_AP_STATUS_TIMEOUT = OperationPrefixTrace + "TIMEOUT_KEY";

	/**
	 * The key for the message that indicates that a bulletin board could not be found.
	 */
	private final static String PC_BBFindErr = PCPrefix + "BBFindErr";

	/**
	 * The key for the message that indicates that the bulletin board factory could not be found.
	 */
	private final static String PC_BBFErr = PCPrefix + "BBFErr";

	/**
	 * The key for the message that indicates that the subscription has failed.
	 */
	private final static String BB_SubscribeFailed = BBPrefix + "SubscribeFailed";

	
	/**
	 * These are the Lazy Start Control keys, paired with the DCPC040x codes in the table. Each key
	 * string is the prefix plus the suffix. For example, LZPrefix + "DCStateNotFound" gives
	 * "LZ_DCStateNotFound", and that full string is what the bundle is searched by.
	 */
	private final static String LZ_DCStateNotFound = LZPrefix + "DCStateNotFound";
	/**
	 * The DCPC0404I text takes one argument, {0}, the dynamic cluster.
	 */
	private final static String LZ_DCMustBeActive  = LZPrefix + "DCMustBeActive";
	/**
	 * The DCPC0403I text takes two arguments: {0} is the dynamic cluster and {1} the idle time in
	 * minutes. Swapping them at the call puts the cluster name where the minutes belong.
	 */
	private final static String LZ_DCMinIdleTime   = LZPrefix + "DCMinIdleTime";
	/**
	 * The activate (DCPC0400I) and deactivate (DCPC0401I) texts each take only the dynamic
	 * cluster, as {0}.
	 */
	private final static String LZ_ActivateDC      = LZPrefix + "ActivateDC";   
	private final static String LZ_DeactivateDC    = LZPrefix + "DeactivateDC";
	  
	
	/**
	 * The APC keys resolve to "APC_UP", "APC_CoreDump" and "APC_CoreDumpErr". The DCPC0500I text
	 * for this one takes no arguments.
	 */
	private final static String APC_UP = APCPrefix + "UP";
	
	/**
	 * The CoreDump and CoreDumpErr texts both take one argument, {0}, the full state set. They
	 * differ only in severity: DCPC0501I is the normal case and DCPC0502E the abnormal one.
	 */
	private final static String APC_CoreDump = APCPrefix + "CoreDump";
	
	private final static String APC_CoreDumpErr = APCPrefix + "CoreDumpErr";
	
	/**
	 * Array of tuples of message properties (keys and values)
	 */
	private static final Object[][] resources =
	{
		{ PC_EnableErr, "DCPC0003E: 응용프로그램 배치 제어기 사용 가능 오류: {0}." },   //$NON-NLS-1$ 
		{ PC_Enabled, "DCPC0001I: 응용프로그램 배치 제어기가 사용 가능합니다." },   //$NON-NLS-1$
		{ PC_Disabled, "DCPC0002I: 응용프로그램 배치 제어기가 사용 불가능합니다." },   //$NON-NLS-1$
		{ PC_LoopErr, "DCPC0006E: 응용프로그램 배치 제어기: 예상치 않은 오류: {0}."},   //$NON-NLS-1$ 
		{ PC_PlacementChange, "DCPC0005I: 응용프로그램 배치 제어기 - 배치 변경; newPlacement={0}." },   //$NON-NLS-1$ 
		{ PC_StartInstance_Err, "DCPC0104E: 응용프로그램 배치 제어기: 실행 실패; 동적 클러스터={0}, 노드={1}, 구성원={2} 오류={3}."},   //$NON-NLS-1$
		{ PC_StopInstance_Err, "DCPC0105E: 응용프로그램 배치 제어기: 실행 실패; 동적 클러스터={0}, 노드={1}, 구성원={2} 오류={3}." },   //$NON-NLS-1$
		{ PC_TaskSubmit_Err, "DCPC0106E: 응용프로그램 배치 제어기: 태스크를 Task Controller에 제출하는 데 실패했습니다. 오류={0}." },   //$NON-NLS-1$
		{ PC_TaskStatusSubmit_Err, "DCPC0107E: 응용프로그램 배치 제어기: 태스크 상태를 Task Controller에 제출하는 데 실패했습니다. 오류={0}." },   //$NON-NLS-1$
		{ PC_AP_STATUS_ABORTED, "DCPC0103E: 배치가 중단되었습니다." },   //$NON-NLS-1$
		{ PC_AP_STATUS_COMPLETE, "DCPC0102I: 배치가 완료되었습니다." },   //$NON-NLS-1$
		{ PC_AP_STATUS_TIMEOUT, "DCPC0101E: 배치 계획이 정확한 시간에 승인되지 않았습니다." }, //$NON-NLS-1$
		{ PC_Config1I, "DCPC0009I: 응용프로그램 배치 제어기: minTimeBetweenPlacementChanges가 {0}분으로 설정되었습니다." },   //$NON-NLS-1$
		{ PC_Config2I, "DCPC0010I: 응용프로그램 배치 제어기: serverStateChangeTimeout이 {0}분으로 설정되었습니다." },   //$NON-NLS-1$
		{ PC_Config3I, "DCPC0011I: 응용프로그램 배치 제어기: approvalTimeout이 {0}분으로 설정되었습니다." },   //$NON-NLS-1$
		{ PC_RECOMPUTEI, "DCPC0012I: 응용프로그램 배치 제어기: 사용자 또는 다른 시스템 구성요소가 추가 배치 재계산을 초기화했습니다." },   //$NON-NLS-1$
		{ PC_EXCEPTION, "DCPC0016E: 응용프로그램 배치 제어기에서 예상치 않은 예외가 발견되었습니다. 메시지 = {0}. 스택 추적 = {1}." },   //$NON-NLS-1$
		{ PC_NOSOLUTIONErr, "DCPC0051E: 응용프로그램 배치 제어기: 솔루션을 찾을 수 없습니다." },   //$NON-NLS-1$
		{ PC_MINPOLICYErr, "DCPC0050E: 응용프로그램 배치 제어기: 동적 클러스터 {0}에 대한 minInstances 정책을 충족시킬 수 없음; minInstances = {1}, {2}이(가) 할당됨." },   //$NON-NLS-1$	
		{ BB_SubscribeFailed, "DCPC0015E: 응용프로그램 배치 제어기: 주제를 등록할 수 없음: 셀 = {0}, 노드 = {1}, 메시지 = {2}." },   //$NON-NLS-1$
		{ PC_BBFindErr, "DCPC0013E: 응용프로그램 배치 제어기: {0}에 대한 게시판을 찾을 수 없습니다. 오류 메시지는 {1}입니다." },   //$NON-NLS-1$
		{ PC_BBFErr, "DCPC0014E: 응용프로그램 배치 제어기: 게시판 팩토리를 찾을 수 없습니다." },   //$NON-NLS-1$
		{ LZ_DCStateNotFound, "DCPC0402E: 느린 시작 제어기가 동적 클러스터 {0}의 상태를 찾아서 갱신하지 못했습니다." },   //$NON-NLS-1$
		{ LZ_DCMustBeActive, "DCPC0404I: 동적 클러스터 {0}을(를) 더이상 비활성화할 수 없습니다." },   //$NON-NLS-1$
		{ LZ_DCMinIdleTime, "DCPC0403I: 대기 시간이 {1}분을 초과하면 동적 클러스터 {0}을(를) 비활성화할 수 있습니다." },   //$NON-NLS-1$
		{ LZ_ActivateDC, "DCPC0400I: 응용프로그램 느린 시작 제어기가 동적 클러스터 {0}을(를) 활성화 중입니다." },   //$NON-NLS-1$
		{ LZ_DeactivateDC, "DCPC0401I: 응용프로그램 느린 시작 제어기가 동적 클러스터 {0}을(를) 비활성화 중입니다." },   //$NON-NLS-1$ 
		{ APC_UP, "DCPC0500I: 확장 전개에 대한 응용프로그램 배치 제어기가 조작됩니다." },  
		{ APC_CoreDump, "DCPC0501I: 정상적인 응용프로그램 배치 제어기의 전체 상태 세트: {0}" },
		{ APC_CoreDumpErr, "DCPC0502E: 비정상적인 응용프로그램 배치 제어기의 전체 상태 세트: {0}" },        
		{ PC_ChangeGoal, "DCPC0301I: 응용프로그램 배치 제어기가 다음 서비스 클래스에 대한 서비스 정책 목표가 위반되었거나 곧 위반될 것임을 발견했습니다: \"{0}\". 원하는 서비스 레벨 성능을 유지하도록 동적 클러스터 인스턴스의 배치를 수정하십시오. 조치 계획에서 동적 클러스터 인스턴스의 배치를 수정하기 위한 계획을 검토하십시오." }, //$NON-NLS-1$
		{ PC_ChangeGoalAut, "DCPC0306I: 응용프로그램 배치 제어기가 다음 서비스 클래스에 대한 서비스 정책 목표가 위반되었거나 곧 위반될 것임을 발견했습니다: \"{0}\". 원하는 서비스 레벨 성능을 유지하도록 동적 클러스터 인스턴스의 배치를 수정하십시오. 조치 계획에서 동적 클러스터 인스턴스의 배치를 자동으로 수정하는 데 사용되는 계획을 검토하십시오. PC_ChangeGoalAut.explanation=Application Placement Controller(APC)가 지정된 서비스 클래스에 대한 서비스 레벨을 유지보수하기 위해 배치 변경을 요청했습니다."}, //$NON-NLS-1$
		{ PC_ChangeBalance, "DCPC0302I: 응용프로그램 배치 제어기가 서비스 클래스 간에 서비스 레벨 성능의 뷸균형을 발견했습니다. 추가 자원 \"{1}\"이(가) 필요하고 자원 \"{0}\"을(를) 예비로 둘 수 있는 서비스 클래스 간에 서비스 레벨 성능의 균형을 맞추도록 동적 클러스터 인스턴스의 배치를 수정하십시오. 조치 계획에서 동적 클러스터 인스턴스의 배치를 수정하기 위한 계획을 검토하십시오." }, //$NON-NLS-1$
		{ PC_ChangeBalanceAut, "DCPC0307I: 응용프로그램 배치 제어기가 서비스 클래스 간에 서비스 레벨 성능의 뷸균형을 발견했습니다. 추가 자원 \"{1}\"이(가) 필요하고 자원 \"{0}\"을(를) 예비로 둘 수 있는 서비스 클래스 간에 서비스 레벨 성능의 균형을 맞추도록 동적 클러스터 인스턴스의 배치를 수정하십시오. 조치 계획에서 동적 클러스터 인스턴스의 배치를 자동으로 수정하는 데 사용되는 계획을 검토하십시오. PC_ChangeBalanceAut.explanation=Application Placement Controller(APC)가 동적 클러스터 인스턴스에 더 적합한 최적의 배치가 있음을 발견하고 배치 변경을 요청하였습니다."}, //$NON-NLS-1$	
		{ PC_ChangeCapacity, "DCPC0303I: 응용프로그램 배치 제어기가 다음 서비스 클래스에 추가 자원을 할당할 수 있음을 발견했습니다: \"{0}\". 서비스 클래스 중 어느 것도 서비스 정책 목표를 위반하도록 계획되지 않았더라도 서비스 레벨 성능을 향상시키도록 동적 클러스터 인스턴스의 배치를 수정할 수 있습니다. 조치 계획에서 동적 클러스터 인스턴스의 배치를 수정하기 위한 계획을 검토하십시오." }, //$NON-NLS-1$	
		{ PC_ChangeCapacityAut, "DCPC0308I: 응용프로그램 배치 제어기가 다음 서비스 클래스에 추가 자원을 할당할 수 있음을 발견했습니다: \"{0}\". 서비스 클래스 중 어느 것도 서비스 정책 목표를 위반하도록 계획되지 않았더라도 서비스 레벨 성능을 향상시키도록 동적 클러스터 인스턴스의 배치를 수정할 수 있습니다. 조치 계획에서 동적 클러스터 인스턴스의 배치를 자동으로 수정하는 데 사용되는 계획을 검토하십시오. PC_ChangeCapacityAut.explanation=Application Placement Controller(APC)가 동적 클러스터 인스턴스에 더 적합한 최적의 배치가 있음을 발견하고 배치 변경을 요청하였습니다."}, //$NON-NLS-1$
		{ PC_ChangeMinMaxPolicy, "DCPC0304I: 응용프로그램 배치 제어기가 이러한 동적 클러스터 \"{0}\"이(가) 구성에 지정된 대로 필요한 수의 동적 클러스터 인스턴스를 실행하고 있지 않음을 발견했습니다. 지정된 최소 및 최대 인스턴스 수가 충족되도록 동적 클러스터 인스턴스의 배치를 수정하십시오. 조치 계획에서 동적 클러스터 인스턴스의 배치를 수정하기 위한 계획을 검토하십시오." }, //$NON-NLS-1$
		{ PC_ChangeMinMaxPolicyAut, "DCPC0309I: 응용프로그램 배치 제어기가 이러한 동적 클러스터 \"{0}\"이(가) 구성에 지정된 대로 필요한 수의 동적 클러스터 인스턴스를 실행하고 있지 않음을 발견했습니다. 지정된 최소 및 최대 인스턴스 수가 충족되도록 동적 클러스터 인스턴스의 배치를 수정하십시오. 조치 계획에서 동적 클러스터 인스턴스의 배치를 자동으로 수정하는 데 사용되는 계획을 검토하십시오. PC_ChangeMinMaxPolicyAut.explanation=동적 클러스터 구성 등록 정보에서 최소 및 최대 동적 클러스터 인스턴스가 지정됩니다. Application Placement Controller(APC)는 활성 인스턴스의 수를 구성된 값과 비교하여 필요한 경우 배치 변경을 요청합니다." }, //$NON-NLS-1$
		{ PC_ChangeNodeUtilization, "DCPC0305I: 응용프로그램 배치 제어기가 CPU 사용률 값이 노드에 지정된 임계값을 초과함을 발견했습니다: \"{0}\". 워크로드를 다른 노드에 전송하도록 동적 클러스터 인스턴스의 배치를 수정하십시오. 조치 계획에서 동적 클러스터 인스턴스의 배치를 수정하기 위한 계획을 검토하십시오." }, //$NON-NLS-1$
		{ PC_ChangeNodeUtilizationAut, "DCPC0310I: 응용프로그램 배치 제어기가 CPU 사용률 값이 노드에 지정된 임계값을 초과함을 발견했습니다: \"{0}\". 워크로드를 다른 노드에 전송하도록 동적 클러스터 인스턴스의 배치를 수정하십시오. 조치 계획에서 동적 클러스터 인스턴스의 배치를 자동으로 수정하는 데 사용되는 계획을 검토하십시오. PC_ChangeNodeUtilizationAut.explanation=Autonomic Request Flow Manager(ARFM) 구성에서 최대 CPU 사용이 지정됩니다. Application Placement Controller(APC)는 노드당 CPU 사용을 모니터하고 지정된 임계값에 도달하면 배치 변경을 요청합니다." }, //$NON-NLS-1$
		{ PC_ChangeNodeMemory, "DCPC0311I: 응용프로그램 배치 제어기가 메모리 사용률 값이 노드의 임계값을 초과함을 발견했습니다: \"{0}\". 노드 간에 메모리 사용량의 균형을 맞추도록 동적 클러스터 인스턴스의 배치를 수정하십시오. 조치 계획에서 동적 클러스터 인스턴스의 배치를 수정하기 위한 계획을 검토하십시오." }, //$NON-NLS-1$
		{ PC_ChangeNodeMemoryAut, "DCPC0312I: 응용프로그램 배치 제어기가 메모리 사용률 값이 노드의 임계값을 초과함을 발견했습니다: \"{0}\". 노드 간에 메모리 사용량의 균형을 맞추도록 동적 클러스터 인스턴스의 배치를 수정하십시오. 조치 계획에서 동적 클러스터 인스턴스의 배치를 자동으로 수정하는 데 사용되는 계획을 검토하십시오. PC_ChangeNodeMemoryAut.explanation=Application Placement Controller(APC)가 메모리 사용 총계 및 노드의 메모리 용량을 감지하고 모니터합니다. 노드의 모든 서버에서 이용한 메모리 총계가 노드의 용량을 초과하면 응용프로그램 전개 변경을 요청합니다." }, //$NON-NLS-1$
	};
}
