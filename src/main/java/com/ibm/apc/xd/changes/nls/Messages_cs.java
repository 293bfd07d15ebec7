package com.ibm.apc.xd.changes.nls;

import java.util.ListResourceBundle;

public class Messages_cs extends ListResourceBundle {

	/**
	 * Get the contents of this resource bundle.
	 * @return the contents of this resource bundle
	 */
	public Object[][] getContents() {
		// ListResourceBundle calls this once, on the first lookup, and copies the pairs into its
		// own hash table. Later lookups do not read the array again. Every row must hold exactly a
		// String key followed by its value. A null key or value makes that first lookup throw
		// NullPointerException. If two rows repeat a key, the later row wins because it is put
		// into the table last. Returning the static array works regardless of where the field is
		// declared. By the time any instance can call this method, class initialization has
		// already filled the array.
		return resources;
    }
    
    /**
     * The keys and values in the resource bundle
     */
    static final private Object[][] resources = {             
        // APC_UP: 
        {"APC_UP", "DCPC0500I: \u0158adi\u010d APC je funk\u010dn\u00ed."}, 

        // APC_CoreDump: 
        //   0: Core dump status
        {"APC_CoreDump", "DCPC0501I: \u00dapln\u00e1 sada stav\u016f pro funk\u010dn\u00ed \u0159adi\u010d APC je: {0}"}, 

        // APC_CoreDumpErr: 
        //   0: Core dump status
        {"APC_CoreDumpErr", "DCPC0502E: \u00dapln\u00e1 sada stav\u016f pro chybov\u00fd \u0159adi\u010d APC je: {0} "}, 

    	// APC_Predictor:
    	//   {0}: enabled or disabled
    	{"APC_Predictor", "DCPC0503I: Prediktor \u0159adi\u010de APC je: {0}"},
        
        // PC_BBFErr: 
        {"PC_BBFErr", "DCPC0014E: Nelze nal\u00e9zt tov\u00e1rnu v\u00fdv\u011bsek. "}, 

        // PC_BBFindErr: 
        {"PC_BBFindErr", "DCPC0013E: Nelze naj\u00edt v\u00fdv\u011bsku pro {0}. Chybov\u00e1 zpr\u00e1va: {1}. "}, 

        // BB_SubscribeFailed: 
        {"BB_SubscribeFailed", "DCPC0015E: Nelze se p\u0159ihl\u00e1sit k odb\u011bru t\u00e9matu: bu\u0148ka = {0}, uzel = {1}, zpr\u00e1va = {2}. "}, 

        // PC_Config1I: 
        {"PC_Config1I", "DCPC0009I: \u0158adi\u010d APC: minTimeBetweenPlacementChanges nastaveno na {0} minut."}, 

        // PC_Config2I: 
        {"PC_Config2I", "DCPC0010I: Hodnota vlastnosti serverStateChangeTimeout byla nastavena na {0} minut."}, 
        
        // PC_Config3I: 
        //   {0}: minutes
        {"PC_Config3I", "DCPC0011I: Hodnota vlastnosti approvalTimeout byla nastavena na {0} minut."}, 

        // PC_EnableErr: 
        //   {0}: Exception 
        {"PC_EnableErr", "DCPC0003E: P\u0159i pokusu o povolen\u00ed \u0159adi\u010de APC do\u0161lo k n\u00e1sleduj\u00edc\u00ed chyb\u011b: {0}. "}, 

        // PC_Enabled: 
        {"PC_Enabled", "DCPC0001I: \u0158adi\u010d APC je povolen\u00fd."}, 

        // PC_Disabled: 
        {"PC_Disabled", "DCPC0002I: \u0158adi\u010d APC je zak\u00e1zan\u00fd."}, 

        // PC_LoopErr: 
        //   {0}: Exception 
        {"PC_LoopErr", "DCPC0006E: P\u0159i pokusu o dokon\u010den\u00ed \u0159\u00eddic\u00edho cyklu do\u0161lo k n\u00e1sleduj\u00edc\u00ed chyb\u011b: {0}. "}, 
        
        // PC_RECOMPUTEI: 
        {"PC_RECOMPUTEI", "DCPC0012I: Byl zah\u00e1jen nepl\u00e1novan\u00fd v\u00fdpo\u010det um\u00edst\u011bn\u00ed."}, 

        // PC_NO_EXPLANATION: 
        //   {0}: Additional data
        //   Action: Contact service with the associated message.
        {"PC_NO_EXPLANATION", "DCPC0399W: Zm\u011bna um\u00edst\u011bn\u00ed byla zp\u016fsobena nevysv\u011btliteln\u00fdm stavem. Dal\u0161\u00ed data={0}."},  //#CTXNOTNEEDED

        // PC_AP_STATUS_TIMEOUT_KEY: 
        {"PC_AP_STATUS_TIMEOUT_KEY", "DCPC0101E: Pl\u00e1n um\u00edst\u011bn\u00ed nebyl v\u010das schv\u00e1len."}, 

        // PC_AP_STATUS_ABORTED_KEY: 
        {"PC_AP_STATUS_ABORTED_KEY", "DCPC0103E: Um\u00edst\u011bn\u00ed nebude dokon\u010deno."}, 

        // PC_AP_STATUS_COMPLETE_KEY: 
        {"PC_AP_STATUS_COMPLETE_KEY", "DCPC0102I: Um\u00edst\u011bn\u00ed bylo dokon\u010deno."}, 
        
        // PC_PlacementChange: 
        //   {0}: New placement map 
        {"PC_PlacementChange", "DCPC0005I: Do\u0161lo ke zm\u011bn\u011b um\u00edst\u011bn\u00ed. Nov\u00e9 um\u00edst\u011bn\u00ed={0}."},
        
        // PC_StopInstance_Err: 
        //   {0}: Dynamic Cluster name
        //   {1}: Node name
        //   {2}: Server name
        //   {3}: Exception message
        {"PC_StopInstance_Err", "DCPC0105E: Do\u0161lo k chyb\u011b p\u0159i pokusu o spu\u0161t\u011bn\u00ed klastru DynamicCluster={0}, Uzel={1}, \u010clen={2} Chyba={3}."},

        // PC_StartInstance_Err: 
        //   {0}: Dynamic Cluster name
        //   {1}: Node name 
        //   {2}: Server name 
        //   {3}: Exception message
        {"PC_StartInstance_Err", "DCPC0104E: Do\u0161lo k chyb\u011b p\u0159i pokusu o spu\u0161t\u011bn\u00ed klastru DynamicCluster={0}, Uzel={1}, \u010clen={2} Chyba={3}."},

        // PC_TaskSubmit_Err: 
        //   {0}: Exception message
        {"PC_TaskSubmit_Err", "DCPC0106E: P\u0159i pokusu o odesl\u00e1n\u00ed \u00falohy \u0159adi\u010di \u00faloh do\u0161lo k n\u00e1sleduj\u00edc\u00ed chyb\u011b: chyba={0}."},

        // PC_TaskStatusSubmit_Err: 
        //   {0}: error message
        {"PC_TaskStatusSubmit_Err", "DCPC0107E: P\u0159i pokusu o odesl\u00e1n\u00ed stavu \u00falohy \u0159adi\u010di \u00faloh do\u0161lo k n\u00e1sleduj\u00edc\u00ed chyb\u011b: chyba={0}."},

        // PC_DCChangeCommanCall: 
        //   {0}: command
        //   {1}: task ID 
        //   {2}: server
        //   {3}: expiry time
        {"PC_DCChangeCommanCall", "DCPC0132I: \u0158adi\u010d APC vydal p\u0159\u00edkaz {0} pro ID \u00falohy {1} na serveru {2}, jeho\u017e platnost vypr\u0161\u00ed v {3}. "},

        // PC_DCChangeCommanReturn: 
        //   {0}: command
        //   {1}: task ID 
        //   {2}: server
        //   {3}: success
        {"PC_DCChangeCommanReturn", "DCPC0133I: \u0158adi\u010d APC obdr\u017eel stav pro p\u0159\u00edkaz {0} pro ID \u00falohy {1} na serveru {2}. \u00dasp\u011bch={3}"},
        
        // PC_VMChangeCommanCall: 
        //   {0}: Command
        //   {1}: Task ID 
        //   {2}: Cell names
        //   {3}: Expiry time
        {"PC_VMChangeCommanCall", "DCPC0135I: \u0158adi\u010d APC vydal p\u0159\u00edkaz {0} pro ID \u00falohy {1} v bu\u0148k\u00e1ch {2}, jeho\u017e platnost vypr\u0161\u00ed v {3}. "},

        // PC_VMChangeCommandReturn: 
        //   {0}: Command
        //   {1}: Task ID 
        //   {2}: Cell names
        //   {3}: Status
        {"PC_VMChangeCommandReturn", "DCPC0136I: \u0158adi\u010d APC obdr\u017eel stav pro p\u0159\u00edkaz {0} pro ID \u00falohy {1} v bu\u0148k\u00e1ch {2}. \u00dasp\u011bch={3}"},

        // PC_FailedStartAdd: 
        //   {0}: server
        //   {1}: task ID 
        //   {2}: command matrix string
        {"PC_FailedStartAdd", "DCPC0140W: \u0158adi\u010d APC p\u0159idal server {0} do seznamu nezda\u0159en\u00fdch spu\u0161t\u011bn\u00ed. Mo\u017en\u00e1 bude nutn\u00e9 ru\u010dn\u00ed spu\u0161t\u011bn\u00ed. ID p\u016fvodn\u00ed \u00falohy bylo {1}. {2}"},

        // PC_FailedStartRemove: 
        //   {0}: server
        //   {1}: Task ID 
        //   {2}: Command matrix string
        {"PC_FailedStartRemove", "DCPC0141I: \u0158adi\u010d APC odebral server {0} ze seznamu nezda\u0159en\u00fdch spu\u0161t\u011bn\u00ed. ID p\u016fvodn\u00ed \u00falohy bylo {1}. {2}"},

        // PC_MaintModeStatus: 
        //   {0}: outcome of request
        //   {1}: command sequence
        //   {2}: task ID
        //   {3}: sequence number
        //   {4}: Excluded nodes
        {"PC_MaintModeStatus", "DCPC0142I: \u0158adi\u010d APC zjistil \u010dinnost {0} s posloupnost\u00ed upozorn\u011bn\u00ed {1} pro {2} s po\u010dtem zm\u011bn {3}. {4}"},

        // PC_MaintModeStatus2: 
        //   {0}: command sequence
        {"PC_MaintModeStatus2", "DCPC0143I: \u0158adi\u010d APC odeslal posloupnost upozorn\u011bn\u00ed {0}."},

        // PC_DCConfigChanged: 
        //   {0}: name of dynamic cluster
        //   {1}: property name
        //   {2}: old value
        //   {3}: new value
        {"PC_DCConfigChanged", "DCPC0131I: \u0158adi\u010d APC zjistil zm\u011bnu konfigurace dynamick\u00e9ho klastru {0}. N\u00e1zev vlastnosti={1}  Star\u00e1 hodnota={2}  Nov\u00e1 hodnota={3}"},

        // PC_SERVER_MM_KEY: 
        //   {0}: server
        //   {1}: node
        {"PC_SERVER_MM_KEY", "DCPC0017I: \u0158adi\u010d APC nastavil server {0} v uzlu {1} do re\u017eimu \u00fadr\u017eby."},
        
        // PC_SERVER_NO_START_CONFIRMATION_KEY:
        //   {0}: server name
        //   {1}: node name
        //   Action: "Verify that the server was successfully started.  If the 
        //            server has not been started, manually start the server.  
        //            Otherwise, the APC server activity timeout value might 
        //            need to be increased using the APC configuration service, 
        //			  or the APC startup delay may need to be increased using  
        //            the performanceMatrix."
        {"PC_SERVER_NO_START_CONFIRMATION_KEY", "DCPC0019I: \u0158adi\u010d APC nedostal potvrzen\u00ed pro server {0} spou\u0161t\u011bn\u00fd v uzlu {1} p\u0159ed dosa\u017een\u00edm hodnoty \u010dasov\u00e9ho limitu \u010dinnosti serveru ur\u010den\u00e9 v konfiguraci \u0159adi\u010de APC."}, 

        // PC_SERVER_UNMM_KEY: 
        //   {0}: Server name
        //   {1}: Node name
        {"PC_SERVER_UNMM_KEY", "DCPC0018I: \u0158adi\u010d APC zru\u0161il pro server {0} v uzlu {1} re\u017eim \u00fadr\u017eby."},
        
        // PC_ELASTICITY
        //   {0}: Elasticity
        {"PC_ELASTICITY", "DCPC0020I: \u0158adi\u010d APC nastavil elasticitu na {0}."}, 

        // PC_ELASTICITY_MODE
        //   {0}: Elasticity mode
        {"PC_ELASTICITY_MODE", "DCPC0021I: \u0158adi\u010d APC nastavil re\u017eim elasticity na {0}."}, 

        // PC_ELASTICITY_TIMEOUT
        //   {0}: Elasticity inactivity timeout
        {"PC_ELASTICITY_TIMEOUT", "DCPC0022I: \u0158adi\u010d APC nastavil \u010dasov\u00fd limit \u010dinnosti elasticity na {0}."}, 
        
        // PC_RealTimeWakeUp: 
        {"PC_RealTimeWakeUp", "DCPC0119I: \u0158adi\u010d APC byl aktivov\u00e1n za \u00fa\u010delem p\u0159ezkoum\u00e1n\u00ed dynamick\u00e9 ud\u00e1losti."}, 

        // PC_ServerRecomendation: 
        //   {0}: Server name
        //   {1}: New state
        //   {2}: Node name
        //   {3}: Dynamic cluster name
        //   {4}: Operational mode
        {"PC_ServerRecomendation", "DCPC0120I: \u0158adi\u010d APC doporu\u010duje, aby byl stav serveru {0} zm\u011bn\u011bn na {1} v uzlu {2}. Provozn\u00ed re\u017eim dynamick\u00e9ho klastru {3} je {4}."},

        // PC_RecomendationExpire: 
        //   {0}: Expire time
        //   {1}: Operational mode
        //   {2}: Task ID
        {"PC_RecomendationExpire", "DCPC0121I: \u0158adi\u010d APC odeslal subsyst\u00e9mu spr\u00e1vy \u00faloh \u00falohu, jej\u00ed\u017e platnost vypr\u0161\u00ed v {0}. Provozn\u00ed re\u017eim je {1}. ID \u00falohy je {2}."}, 

        // PC_TaskDenied: 
        //   {0}: Task ID
        {"PC_TaskDenied", "DCPC0122I: \u0158adi\u010d APC odeslal \u00falohu, jej\u00ed\u017e spln\u011bn\u00ed bylo odep\u0159eno. ID \u00falohy je {0}."}, 

        // PC_TaskApproved: 
        //   {0}: Task ID
        {"PC_TaskApproved", "DCPC0123I: \u0158adi\u010d APC obdr\u017eel schv\u00e1len\u00ed pro ID \u00falohy {0}."}, 

        // PC_TaskExpired: 
        //   {0}: Task ID
        {"PC_TaskExpired", "DCPC0124I: \u0158adi\u010d APC odeslal \u00falohu, jej\u00ed\u017e \u010dasov\u00fd limit vypr\u0161el. ID \u00falohy je {0}."}, 

        // PC_TaskSource: 
        //   {0}: Source
        {"PC_TaskSource", "DCPC0125I: \u0158adi\u010d APC odeslal ode\u0161le \u00falohy pro aktivn\u00ed um\u00edst\u011bn\u00ed {0}."}, 

        // PC_TaskComplete: 
        //   {0}: Task ID
        //   {1}: Changes
        //   {2}: Tasks
        {"PC_TaskComplete", "DCPC0126I: \u0158adi\u010d APC dokon\u010dil zm\u011bnu pro ID \u00falohy {0}. Zb\u00fdvaj\u00edc\u00ed neproveden\u00e9 zm\u011bny: {1}. Zb\u00fdvaj\u00edc\u00ed neproveden\u00e9 \u00falohy: {2}."}, 

        // PC_TaskCompleteErr: 
        //   {0}: Task ID
        //   {1}: Changes 
        //   {2}: Tasks
        {"PC_TaskCompleteErr", "DCPC0127W: \u0158adi\u010d APC dokon\u010dil zm\u011bnu pro ID \u00falohy {0} s chybami. Zb\u00fdvaj\u00edc\u00ed neproveden\u00e9 zm\u011bny: {1}. Zb\u00fdvaj\u00edc\u00ed neproveden\u00e9 \u00falohy: {2}."}, 

        // PC_FindBestVacancy: 
        //   {0} Server name
        //   {1} Alternative placement
        {"PC_FindBestVacancy", "DCPC0129I: \u0158adi\u010d APC byl po\u017e\u00e1d\u00e1n o vyhled\u00e1n\u00ed alternativn\u00edho um\u00edst\u011bn\u00ed pro spu\u0161t\u011bn\u00ed serveru {0} a dostupn\u00e9 n\u00e1hradn\u00ed um\u00edst\u011bn\u00ed je {1}."}, 

        // PC_FindBestNotNeeded: 
        //   {0} Server name
        {"PC_FindBestNotNeeded", "DCPC0130I: \u0158adi\u010d APC byl po\u017e\u00e1d\u00e1n o vyhled\u00e1n\u00ed alternativn\u00edho um\u00edst\u011bn\u00ed pro spu\u0161t\u011bn\u00ed serveru {0} a \u017e\u00e1dn\u00e9 n\u00e1hradn\u00ed um\u00edst\u011bn\u00ed nen\u00ed t\u0159eba. Server lze zastavit nebo p\u0159epnout do re\u017eimu \u00fadr\u017eby."}, 

        // PC_FindBestNoVacancy: 
        //   {0} Server name
        {"PC_FindBestNoVacancy", "DCPC0128W: \u0158adi\u010d APC byl po\u017e\u00e1d\u00e1n o vyhled\u00e1n\u00ed alternativn\u00edho um\u00edst\u011bn\u00ed pro spu\u0161t\u011bn\u00ed serveru {0} a \u017e\u00e1dn\u00e9 n\u00e1hradn\u00ed um\u00edst\u011bn\u00ed nen\u00ed dostupn\u00e9."}, 

        // PC_StateChange:
        // Parameter    Explanation
        // {0}          name of the resource
        // {1}          state of the resource's service policy
        // {2}          owning application
        // {3}          Allocation status, including actual web and messaging application subscriptions
        {"PC_StateChange", "DCPC0150I: \u0158adi\u010d APC zjistil zm\u011bnu stavu prost\u0159edku. Prost\u0159edek={0}  Stav={1}  {2}  {3}      "},
        
        {"PC_MINPOLICYErr", "DCPC0050E: Nelze splnit z\u00e1sadu minInstances pro dynamick\u00fd klastr {0}; minInstances = {1}, p\u0159id\u011bleno {2}."},
        
        {"PC_NOSOLUTIONErr", "DCPC0051E: Nelze splnit po\u017eadavky na pam\u011b\u0165 a rychlost procesoru."},

		// PC_EXCEPTION:
		//   {0}: Message
		//   {1}: Stack trace
    	{"PC_EXCEPTION", "DCPC0016E: Zpr\u00e1va = {0}. Trasov\u00e1n\u00ed z\u00e1sobn\u00edku = {1}."},
    	
    	// PC_GATE_CONNECT_SUCCESS:
    	//   {0}: Remote controller
    	{"PC_GATE_CONNECT_SUCCESS", "DCPC0045I: \u0158adi\u010d APC se \u00fasp\u011b\u0161n\u011b p\u0159ipojil ke vzd\u00e1len\u00e9mu \u0159adi\u010di {0}."},
    	
    	// PC_GATE_CONNECT_FAIL:
    	//   {0}: Remote controller
    	{"PC_GATE_CONNECT_FAIL", "DCPC0046W: \u0158adi\u010d APC se \u00fasp\u011b\u0161n\u011b nep\u0159ipojil ke vzd\u00e1len\u00e9mu \u0159adi\u010di {0}."},
  
        // PC_PLACEMAP_DUMP:
        {"PC_PLACEMAP_DUMP", "DCPC0331I: \u0158adi\u010d APC {0} je {1}"},
        //PC_ActionPlanFailedToCreate:
        //  parm0=resource name, parm1- text describing reason
       {"PC_ActionPlanFailedToCreate", "DCPC0332E: \u0158adi\u010d APC nem\u016f\u017ee vytvo\u0159it pl\u00e1n akce. Prost\u0159edek=\"{0}\"  P\u0159\u00ed\u010dina=\"{1}\"."},      

		// APC detected that service policy goals are or will soon be violated
		// for the listed service classes.
		// 
		// parm0=list of service class names
		{"PC_ChangeGoal", "DCPC0301I: \u0158adi\u010d APC zjistil, \u017ee byly nebo brzy budou poru\u0161eny c\u00edle z\u00e1sad slu\u017eeb pro tyto t\u0159\u00eddy slu\u017eeb: \"{0}\". Zm\u011b\u0148te um\u00edst\u011bn\u00ed instanc\u00ed dynamick\u00e9ho klastru tak, abyste udr\u017eeli po\u017eadovanou servisn\u00ed \u00farove\u0148 v\u00fdkonu. P\u0159ezkoumejte strategii pro \u00fapravy um\u00edst\u011bn\u00ed instanc\u00ed dynamick\u00e9ho klastru v pl\u00e1nu akce. Dynamick\u00fd klastr je v provozn\u00edm re\u017eimu s dohledem."},	
		{"PC_ChangeGoalAut", "DCPC0306I: \u0158adi\u010d APC zjistil, \u017ee byly nebo brzy budou poru\u0161eny c\u00edle z\u00e1sad slu\u017eeb pro tyto t\u0159\u00eddy slu\u017eeb: \"{0}\". Zm\u011b\u0148te um\u00edst\u011bn\u00ed instanc\u00ed dynamick\u00e9ho klastru tak, abyste udr\u017eeli po\u017eadovanou servisn\u00ed \u00farove\u0148 v\u00fdkonu. P\u0159ezkoumejte strategii pou\u017e\u00edvanou pro automatick\u00e9 \u00fapravy um\u00edst\u011bn\u00ed instanc\u00ed dynamick\u00e9ho klastru v pl\u00e1nu akce. Dynamick\u00fd klastr je v automatick\u00e9m provozn\u00edm re\u017eimu."},
		
		// APC detected an imbalance in service level between service classes and
		// proposes rebalancing resources between them.
		// 
		// parm0=list of service classes that have spare resources
		// parm1=list of service classes that require additional resources
		{"PC_ChangeBalance", "DCPC0302I: \u0158adi\u010d APC zjistil nevyv\u00e1\u017eenost servisn\u00ed \u00farovn\u011b v\u00fdkonu mezi t\u0159\u00eddami slu\u017eeb. Upravte um\u00edst\u011bn\u00ed instanc\u00ed dynamick\u00e9ho klastru, aby se vyv\u00e1\u017eil a servisn\u00ed \u00farove\u0148 v\u00fdkonu mezi t\u0159\u00eddami slu\u017eeb, kter\u00e9 pot\u0159ebuj\u00ed dal\u0161\u00ed prost\u0159edky: \"{1}\", a t\u0159\u00eddami, kter\u00e9 maj\u00ed prost\u0159edky nav\u00edc: \"{0}\". P\u0159ezkoumejte strategii pro \u00fapravy um\u00edst\u011bn\u00ed instanc\u00ed dynamick\u00e9ho klastru v pl\u00e1nu akce. Dynamick\u00fd klastr je v provozn\u00edm re\u017eimu s dohledem."},
		{"PC_ChangeBalanceAut", "DCPC0307I: \u0158adi\u010d APC zjistil nevyv\u00e1\u017eenost servisn\u00ed \u00farovn\u011b v\u00fdkonu mezi t\u0159\u00eddami slu\u017eeb. Upravte um\u00edst\u011bn\u00ed instanc\u00ed dynamick\u00e9ho klastru, aby se vyv\u00e1\u017eil a servisn\u00ed \u00farove\u0148 v\u00fdkonu mezi t\u0159\u00eddami slu\u017eeb, kter\u00e9 pot\u0159ebuj\u00ed dal\u0161\u00ed prost\u0159edky: \"{1}\", a t\u0159\u00eddami, kter\u00e9 maj\u00ed prost\u0159edky nav\u00edc: \"{0}\". P\u0159ezkoumejte strategii pou\u017e\u00edvanou pro automatick\u00e9 \u00fapravy um\u00edst\u011bn\u00ed instanc\u00ed dynamick\u00e9ho klastru v pl\u00e1nu akce. Dynamick\u00fd klastr je v automatick\u00e9m provozn\u00edm re\u017eimu."},
		
		// APC detected that additional resources can be given to some service classes
		// to improve their performance, although none is projected to violate its goals.
		// 
		// parm0=list of service class names
		{"PC_ChangeCapacity", "DCPC0303I: \u0158adi\u010d APC zjistil, \u017ee t\u011bmto t\u0159\u00edd\u00e1m slu\u017eeb lze p\u0159id\u011blit dal\u0161\u00ed prost\u0159edky: \"{0}\". A\u010dkoli nen\u00ed \u017e\u00e1dn\u00e1 z t\u011bchto t\u0159\u00edd slu\u017eeb projektov\u00e1na pro poru\u0161en\u00ed c\u00edl\u016f z\u00e1sad slu\u017eeb, je mo\u017en\u00e9 upravit um\u00edst\u011bn\u00ed instanc\u00ed dynamick\u00e9ho klastru, a tak zlep\u0161it servisn\u00ed \u00farove\u0148 v\u00fdkonu. P\u0159ezkoumejte strategii pro \u00fapravy um\u00edst\u011bn\u00ed instanc\u00ed dynamick\u00e9ho klastru v pl\u00e1nu akce. Dynamick\u00fd klastr je v provozn\u00edm re\u017eimu s dohledem."},	
		{"PC_ChangeCapacityAut", "DCPC0308I: \u0158adi\u010d APC zjistil, \u017ee t\u011bmto t\u0159\u00edd\u00e1m slu\u017eeb lze p\u0159id\u011blit dal\u0161\u00ed prost\u0159edky: \"{0}\". A\u010dkoli nen\u00ed \u017e\u00e1dn\u00e1 z t\u011bchto t\u0159\u00edd slu\u017eeb projektov\u00e1na pro poru\u0161en\u00ed c\u00edl\u016f z\u00e1sad slu\u017eeb, je mo\u017en\u00e9 upravit um\u00edst\u011bn\u00ed instanc\u00ed dynamick\u00e9ho klastru, a tak zlep\u0161it servisn\u00ed \u00farove\u0148 v\u00fdkonu. P\u0159ezkoumejte strategii pou\u017e\u00edvanou pro automatick\u00e9 \u00fapravy um\u00edst\u011bn\u00ed instanc\u00ed dynamick\u00e9ho klastru v pl\u00e1nu akce. Dynamick\u00fd klastr je v automatick\u00e9m provozn\u00edm re\u017eimu."},
		
		/*
		 * APC proposes an action plan to correct a minPolicy or maxPolicy violation.
		 * parm0=list of dynamic cluster names
		 */
		{"PC_ChangeMinMaxPolicy", "DCPC0304I: \u0158adi\u010d APC zjistil, \u017ee tyto dynamick\u00e9 klastry \"{0}\" nemaj\u00ed spu\u0161t\u011bn pot\u0159ebn\u00fd po\u010det instanc\u00ed dynamick\u00e9ho klastru ur\u010den\u00fd konfigurac\u00ed. Zm\u011b\u0148te um\u00edst\u011bn\u00ed instanc\u00ed dynamick\u00e9ho klastru tak, abyste zajistili dodr\u017een\u00ed ur\u010den\u00e9ho minim\u00e1ln\u00edho a maxim\u00e1ln\u00edho po\u010dtu instanc\u00ed. P\u0159ezkoumejte strategii pro \u00fapravy um\u00edst\u011bn\u00ed instanc\u00ed dynamick\u00e9ho klastru v pl\u00e1nu akce. Dynamick\u00fd klastr je v provozn\u00edm re\u017eimu s dohledem."},
		{"PC_ChangeMinMaxPolicyAut", "DCPC0309I: \u0158adi\u010d APC zjistil, \u017ee tyto dynamick\u00e9 klastry \"{0}\" nemaj\u00ed spu\u0161t\u011bn pot\u0159ebn\u00fd po\u010det instanc\u00ed dynamick\u00e9ho klastru ur\u010den\u00fd konfigurac\u00ed. Zm\u011b\u0148te um\u00edst\u011bn\u00ed instanc\u00ed dynamick\u00e9ho klastru tak, abyste zajistili dodr\u017een\u00ed ur\u010den\u00e9ho minim\u00e1ln\u00edho a maxim\u00e1ln\u00edho po\u010dtu instanc\u00ed. P\u0159ezkoumejte strategii pou\u017e\u00edvanou pro automatick\u00e9 \u00fapravy um\u00edst\u011bn\u00ed instanc\u00ed dynamick\u00e9ho klastru v pl\u00e1nu akce. Dynamick\u00fd klastr je v automatick\u00e9m provozn\u00edm re\u017eimu."},
		
		// APC detected that memory utilization exceeds the thresholds on one or more nodes.
		// 
		// parm0=list of node names
		{"PC_ChangeNodeMemory", "DCPC0311I: \u0158adi\u010d APC zjistil, \u017ee hodnoty vyu\u017eit\u00ed pam\u011bti p\u0159ekra\u010duj\u00ed prahov\u00e9 hodnoty pro uzly: \"{0}\". Zm\u011b\u0148te um\u00edst\u011bn\u00ed instanc\u00ed dynamick\u00e9ho klastru tak, abyste dos\u00e1hli vyv\u00e1\u017een\u00e9ho vyu\u017eit\u00ed pam\u011bti mezi uzly. P\u0159ezkoumejte strategii pro \u00fapravy um\u00edst\u011bn\u00ed instanc\u00ed dynamick\u00e9ho klastru v pl\u00e1nu akce. Dynamick\u00fd klastr je v provozn\u00edm re\u017eimu s dohledem."},	
		{"PC_ChangeNodeMemoryAut", "DCPC0312I: \u0158adi\u010d APC zjistil, \u017ee hodnoty vyu\u017eit\u00ed pam\u011bti p\u0159ekra\u010duj\u00ed prahov\u00e9 hodnoty pro uzly: \"{0}\". Zm\u011b\u0148te um\u00edst\u011bn\u00ed instanc\u00ed dynamick\u00e9ho klastru tak, abyste dos\u00e1hli vyv\u00e1\u017een\u00e9ho vyu\u017eit\u00ed pam\u011bti mezi uzly. P\u0159ezkoumejte strategii pou\u017e\u00edvanou pro automatick\u00e9 \u00fapravy um\u00edst\u011bn\u00ed instanc\u00ed dynamick\u00e9ho klastru v pl\u00e1nu akce. Dynamick\u00fd klastr je v automatick\u00e9m provozn\u00edm re\u017eimu."},
		
		// APC detected that one or more nodes are over utilized.
		// 
		// parm0=list of node names
		{"PC_ChangeNodeUtilization", "DCPC0305I: \u0158adi\u010d APC zjistil, \u017ee hodnoty vyu\u017eit\u00ed procesoru p\u0159ekra\u010duj\u00ed stanoven\u00e9 prahov\u00e9 hodnoty pro uzly: \"{0}\". Zm\u011b\u0148te um\u00edst\u011bn\u00ed instanc\u00ed dynamick\u00e9ho klastru tak, abyste p\u0159enesli pracovn\u00ed z\u00e1t\u011b\u017e na jin\u00e9 uzly. P\u0159ezkoumejte strategii pro \u00fapravy um\u00edst\u011bn\u00ed instanc\u00ed dynamick\u00e9ho klastru v pl\u00e1nu akce. Dynamick\u00fd klastr je v provozn\u00edm re\u017eimu s dohledem."},	
		{"PC_ChangeNodeUtilizationAut", "DCPC0310I: \u0158adi\u010d APC zjistil, \u017ee hodnoty vyu\u017eit\u00ed procesoru p\u0159ekra\u010duj\u00ed stanoven\u00e9 prahov\u00e9 hodnoty pro uzly: \"{0}\". Zm\u011b\u0148te um\u00edst\u011bn\u00ed instanc\u00ed dynamick\u00e9ho klastru tak, abyste p\u0159enesli pracovn\u00ed z\u00e1t\u011b\u017e na jin\u00e9 uzly. P\u0159ezkoumejte strategii pou\u017e\u00edvanou pro automatick\u00e9 \u00fapravy um\u00edst\u011bn\u00ed instanc\u00ed dynamick\u00e9ho klastru v pl\u00e1nu akce. Dynamick\u00fd klastr je v automatick\u00e9m provozn\u00edm re\u017eimu."},
		
		/*
		 * APC detected an inefficient placement and proposes a new placement that will 
		 * result in improved performance.
		 */
		{"PC_ChangePerf", "DCPC0321I: \u0158adi\u010d APC zjistil, \u017ee je mo\u017en\u00e9 zlep\u0161it v\u00fdkon syst\u00e9mu zm\u011bnou p\u0159id\u011blen\u00ed instanc\u00ed dynamick\u00e9ho klastru. P\u0159ezkoumejte strategii pro \u00fapravy um\u00edst\u011bn\u00ed instanc\u00ed dynamick\u00e9ho klastru v pl\u00e1nu akce. Dynamick\u00fd klastr m\u00e1 nastaven provozn\u00ed re\u017eim s dohledem."},	
		{"PC_ChangePerfAut", "DCPC0322I: \u0158adi\u010d APC zjistil, \u017ee je mo\u017en\u00e9 zlep\u0161it v\u00fdkon syst\u00e9mu zm\u011bnou p\u0159id\u011blen\u00ed instanc\u00ed dynamick\u00e9ho klastru. P\u0159ezkoumejte strategii pro automatick\u00e9 \u00fapravy um\u00edst\u011bn\u00ed instanc\u00ed dynamick\u00e9ho klastru v pl\u00e1nu akce. Dynamick\u00fd klastr m\u00e1 nastaven automatick\u00fd provozn\u00ed re\u017eim."},
		
		/*
		 * APC detected that one or more dynamic clusters violate the constraints on
		 * co-locating long-running and transactional workloads.
		 * 
		 * parm0=list of dynamic cluster names
		 */
		{"PC_ChangeMaxAbove", "DCPC0323I: \u0158adi\u010d APC zjistil, \u017ee tyto dynamick\u00e9 klastry \"{0}\" poru\u0161uj\u00ed omezen\u00ed p\u0159idru\u017een\u00e1 ke kolokaci dlouhodob\u011b spu\u0161t\u011bn\u00fdch \u00faloh a transak\u010dn\u00ed pracovn\u00ed z\u00e1t\u011b\u017ee. P\u0159ezkoumejte strategii pro \u00fapravy um\u00edst\u011bn\u00ed instanc\u00ed dynamick\u00e9ho klastru v pl\u00e1nu akce. Dynamick\u00fd klastr m\u00e1 nastaven provozn\u00ed re\u017eim s dohledem."},	
		{"PC_ChangeMaxAboveAut", "DCPC0324I: \u0158adi\u010d APC zjistil, \u017ee tyto dynamick\u00e9 klastry \"{0}\" poru\u0161uj\u00ed omezen\u00ed p\u0159idru\u017een\u00e1 ke kolokaci dlouhodob\u011b spu\u0161t\u011bn\u00fdch \u00faloh a transak\u010dn\u00ed pracovn\u00ed z\u00e1t\u011b\u017ee. P\u0159ezkoumejte strategii pro automatick\u00e9 \u00fapravy um\u00edst\u011bn\u00ed instanc\u00ed dynamick\u00e9ho klastru v pl\u00e1nu akce. Dynamick\u00fd klastr m\u00e1 nastaven automatick\u00fd provozn\u00ed re\u017eim."},
		
		/*
		 * APC detected that one or more dynamic clusters violate the configured
		 * isolation policy.
		 * 
		 * parm0=list of dynamic cluster names
		 */
		{"PC_ChangeIsolation", "DCPC0317I: \u0158adi\u010d APC zjistil, \u017ee tyto dynamick\u00e9 klastry \"{0}\" poru\u0161uj\u00ed nakonfigurovanou z\u00e1sadu izolace. P\u0159ezkoumejte strategii pro \u00fapravy um\u00edst\u011bn\u00ed instanc\u00ed dynamick\u00e9ho klastru v pl\u00e1nu akce. Dynamick\u00fd klastr m\u00e1 nastaven provozn\u00ed re\u017eim s dohledem."},	
		{"PC_ChangeIsolationAut", "DCPC0318I: \u0158adi\u010d APC zjistil, \u017ee tyto dynamick\u00e9 klastry \"{0}\" poru\u0161uj\u00ed nakonfigurovanou z\u00e1sadu izolace. P\u0159ezkoumejte strategii pro automatick\u00e9 \u00fapravy um\u00edst\u011bn\u00ed instanc\u00ed dynamick\u00e9ho klastru v pl\u00e1nu akce. Dynamick\u00fd klastr m\u00e1 nastaven automatick\u00fd provozn\u00ed re\u017eim."},
		
		/*
		 * APC detected that instances of a dynamic cluster are started on the wrong nodes.
		 * 
		 * parm0=dynamic cluster name
		 */
		{"PC_ChangeAllocation", "DCPC0319I: \u0158adi\u010d APC zjistil, \u017ee jsou instance dynamick\u00e9ho klastru \"{0}\" v uzlu spu\u0161t\u011bny nespr\u00e1vn\u011b. P\u0159ezkoumejte strategii pro \u00fapravy um\u00edst\u011bn\u00ed instanc\u00ed dynamick\u00e9ho klastru v pl\u00e1nu akce. Dynamick\u00fd klastr m\u00e1 nastaven provozn\u00ed re\u017eim s dohledem."},
		{"PC_ChangeAllocationAut", "DCPC0320I: \u0158adi\u010d APC zjistil, \u017ee jsou instance dynamick\u00e9ho klastru \"{0}\" v uzlu spu\u0161t\u011bny nespr\u00e1vn\u011b. P\u0159ezkoumejte strategii pro automatick\u00e9 \u00fapravy um\u00edst\u011bn\u00ed instanc\u00ed dynamick\u00e9ho klastru v pl\u00e1nu akce. Dynamick\u00fd klastr m\u00e1 nastaven automatick\u00fd provozn\u00ed re\u017eim."},
		
		/*
		 * APC proposes an action plan for a dynamic cluster configured for lazy
		 * activation or deactivation, due to recent activity or inactivity.
		 * parm0=list of dynamic cluster names
		*/		
		{"PC_ChangeLazyStartStop", "DCPC0315I: \u0158adi\u010d APC zjistil, \u017ee je t\u0159eba s n\u00e1sleduj\u00edc\u00edm dynamick\u00fdm klastrem nakonfigurovan\u00fdm pro pomalou aktivaci \u010di deaktivaci prov\u00e9st akci kv\u016fli ned\u00e1vn\u00e9 aktivit\u011b \u010di ne\u010dinnosti: \"{0}\". Dynamick\u00fd klastr m\u00e1 nastaven provozn\u00ed re\u017eim s dohledem."},	
		{"PC_ChangeLazyStartStopAut", "DCPC0316I: \u0158adi\u010d APC zjistil, \u017ee je t\u0159eba s n\u00e1sleduj\u00edc\u00edm dynamick\u00fdm klastrem nakonfigurovan\u00fdm pro pomalou aktivaci \u010di deaktivaci prov\u00e9st akci kv\u016fli ned\u00e1vn\u00e9 aktivit\u011b \u010di ne\u010dinnosti: \"{0}\". Dynamick\u00fd klastr m\u00e1 nastaven automatick\u00fd provozn\u00ed re\u017eim."},
		
		/*
		 * APC proposes an action plan to start a lazily activated dynamic cluster
		 * due to recent activity.
		 *
		 * parm0=list of dynamic cluster names
		*/
		{"PC_ChangeLazyStart", "DCPC0325I: \u0158adi\u010d APC zjistil, \u017ee je t\u0159eba s n\u00e1sleduj\u00edc\u00edm dynamick\u00fdm klastrem nakonfigurovan\u00fdm pro pomalou aktivaci prov\u00e9st akci kv\u016fli ned\u00e1vn\u00e9 aktivit\u011b. \"{0}\". Dynamick\u00fd klastr m\u00e1 nastaven provozn\u00ed re\u017eim s dohledem."},	
		{"PC_ChangeLazyStartAut", "DCPC0326I: \u0158adi\u010d APC zjistil, \u017ee je t\u0159eba s n\u00e1sleduj\u00edc\u00edm dynamick\u00fdm klastrem nakonfigurovan\u00fdm pro pomalou aktivaci prov\u00e9st akci kv\u016fli ned\u00e1vn\u00e9 aktivit\u011b. \"{0}\". Dynamick\u00fd klastr m\u00e1 nastaven automatick\u00fd provozn\u00ed re\u017eim."},
		
		/*
		 * APC proposes an action plan to stop a lazily activated dynamic cluster
		 * due to recent resource shortages.
		 *
		 * parm0=list of dynamic cluster names
		 */
		{"PC_ChangeLazyStop", "DCPC0327I: \u0158adi\u010d APC zjistil, \u017ee je t\u0159eba s n\u00e1sleduj\u00edc\u00edm dynamick\u00fdm klastrem nakonfigurovan\u00fdm pro pomalou aktivaci prov\u00e9st akci kv\u016fli ned\u00e1vn\u00fdm nedostatk\u016fm prost\u0159edk\u016f. \"{0}\". Dynamick\u00fd klastr m\u00e1 nastaven provozn\u00ed re\u017eim s dohledem."},	
		{"PC_ChangeLazyStopAut", "DCPC0328I: \u0158adi\u010d APC zjistil, \u017ee je t\u0159eba s n\u00e1sleduj\u00edc\u00edm dynamick\u00fdm klastrem nakonfigurovan\u00fdm pro pomalou aktivaci prov\u00e9st akci kv\u016fli ned\u00e1vn\u00fdm nedostatk\u016fm prost\u0159edk\u016f. \"{0}\". Dynamick\u00fd klastr m\u00e1 nastaven automatick\u00fd provozn\u00ed re\u017eim."},
		
		/*
		 * APC proposes an action plan for a dynamic cluster configured to stop
		 * when idle.
		 *
		 * parm0=list of dynamic cluster names
		 */
		{"PC_ChangeIdleStop", "DCPC0329I: \u0158adi\u010d APC zjistil, \u017ee je t\u0159eba s n\u00e1sleduj\u00edc\u00edm dynamick\u00fdm klastrem nakonfigurovan\u00fdm pro zastaven\u00ed p\u0159i ne\u010dinnosti prov\u00e9st akci. \"{0}\". Dynamick\u00fd klastr m\u00e1 nastaven provozn\u00ed re\u017eim s dohledem."},
		{"PC_ChangeIdleStopAut", "DCPC0330I: \u0158adi\u010d APC zjistil, \u017ee je t\u0159eba s n\u00e1sleduj\u00edc\u00edm dynamick\u00fdm klastrem nakonfigurovan\u00fdm pro zastaven\u00ed p\u0159i ne\u010dinnosti prov\u00e9st akci. \"{0}\". Dynamick\u00fd klastr m\u00e1 nastaven automatick\u00fd provozn\u00ed re\u017eim."},
		
		//APC is controlling the addition and removal of virtual machines
		//                  {0} - cell name
		//                  {1} - add or remove resource
		{"PC_ChangeVMAddRemove", "DCPC0334I: \u0158adi\u010d APC zjistil, \u017ee je t\u0159eba v bu\u0148ce \"{0}\" prov\u00e9st akci: \"{1}\" prost\u0159edky. P\u0159ezkoumejte strategii pou\u017e\u00edvanou pro automatick\u00e9 \u00fapravy um\u00edst\u011bn\u00ed virtu\u00e1ln\u00edch po\u010d\u00edta\u010d\u016f v pl\u00e1nu akce. P\u0159izp\u016fsoben\u00e1 vlastnost byla nastavena na automatick\u00fd re\u017eim."},
		{"PC_ChangeVMAddRemoveAut", "DCPC0333I: \u0158adi\u010d APC zjistil, \u017ee je t\u0159eba prov\u00e9st akci v bu\u0148ce \"{0}\" : \"{1}\" prost\u0159edky. P\u0159ezkoumejte strategii pou\u017e\u00edvanou pro automatick\u00e9 \u00fapravy um\u00edst\u011bn\u00ed virtu\u00e1ln\u00edch po\u010d\u00edta\u010d\u016f v pl\u00e1nu akce. P\u0159izp\u016fsoben\u00e1 vlastnost byla nastavena na automatick\u00fd re\u017eim."},
		{"PC_VMRecomendation", "DCPC0134I: \u0158adi\u010d APC doporu\u010duje n\u00e1sleduj\u00edc\u00ed akci: {0} prost\u0159edk\u016f."},

        // LZ_ActivateDC:
        //   {0}: Dynamic cluster name
        {"LZ_ActivateDC", "DCPC0400I: \u0158adi\u010d pomal\u00e9ho spu\u0161t\u011bn\u00ed aplikac\u00ed zjistil aktivitu dynamick\u00e9ho klastru {0}."},

        // LZ_DeactivateDC:
        //   {0}: Dynamic cluster name
        {"LZ_DeactivateDC", "DCPC0401I: \u0158adi\u010d pomal\u00e9ho spu\u0161t\u011bn\u00ed aplikac\u00ed povol\u00ed deaktivaci instanc\u00ed dynamick\u00e9ho klastru {0}, pokud jin\u00e9 dynamick\u00e9 klastry vy\u017eaduj\u00ed prost\u0159edky."},

        // LZ_DCStateNotFound:
        //   {0}: Dynamic cluster name
        {"LZ_DCStateNotFound", "DCPC0402E: \u0158adi\u010d pomal\u00e9ho spu\u0161t\u011bn\u00ed aplikac\u00ed nem\u016f\u017ee naj\u00edt a aktualizovat stav dynamick\u00e9ho klastru {0}."},

        // LZ_DCMinIdleTime:
        //   {0}: Dynamic cluster name
        //   {1}: Idle time in minutes
        {"LZ_DCMinIdleTime", "DCPC0403I: Dynamick\u00fd klastr {0} je mo\u017en\u00e9 deaktivovat, pokud \u010das ne\u010dinnosti p\u0159ekra\u010duje {1} minut."},

        // LZ_DCMustBeActive:
        //   {0}: Dynamic cluster name
        {"LZ_DCMustBeActive", "DCPC0404I: Dynamick\u00fd klastr {0} ji\u017e nem\u016f\u017ee b\u00fdt deaktivov\u00e1n kv\u016fli ne\u010dinnosti."},
  };
}
