/*
 * Supplies the Italian texts for the placement controller's messages under the same key strings
 * the calling code asks for. ListResourceBundle reads the returned table once, on the first
 * lookup, and answers later lookups from its own map. Many values are split into several string
 * literals joined with +. Because the parts are compile-time constants, the compiler folds them
 * into one string, so the lookup returns the joined text. Any spacing between the parts must be
 * written inside the literals themselves. The // group headings inside the array do not affect
 * lookup, because rows are found by key, not by position.
 */
package com.ibm.apc.xd.changes.nls;

import java.util.ListResourceBundle;

/**
 * Italian variant of the Messages bundle. ResourceBundle.getBundle selects it for an Italian
 * locale by appending the "_it" suffix to the base name, so the class name and package must stay
 * exactly as they are. A key missing from this table is looked up in the parent bundle that
 * getBundle links in. A key that is spelled differently from the one the caller asks for therefore
 * silently gets the parent's text instead of failing.
 */
public class Messages_it extends ListResourceBundle {
	/**
	 * ResourceBundle.getBundle creates this class by reflection through a public no-argument
	 * constructor. Removing this constructor, making it non-public, or adding required parameters
	 * stops the Italian texts from loading, and lookups then fall back to another bundle.
	 */
	public Messages_it() {

	}

	/**
	 * Returns the contents as an array of key-value pairs.
	 * 
	 * @return The contents as an array of key-value pairs.
	 */
	public Object[][] getContents() {
		// The same static array object is returned on every call; no new array is built. Each row
		// must hold exactly two elements, the String key first and its text second. A row with a
		// null element makes the first load throw NullPointerException. If the same key appeared
		// in two rows, the later row's text would replace the earlier one in the table. The
		// apostrophes in the texts are doubled, for example L''APC, so that MessageFormat-style
		// formatting prints a single one. {0} through {4} are placeholder slots that the caller's
		// arguments fill by index.
		return resources;
	}

	/**
	 * Internal table to store the numbers and message keys.
	 */

	private static final Object[][] resources = {
			// APC general messages
			{ "PC_Disabled", "DCPC0002I: L''APC (application placement controller) \u00e8 disabilitato." },
			{ "PC_Enabled", "DCPC0001I: L''APC (application placement controller) \u00e8 abilitato." },
			{
					"PC_EnableErr",
					"DCPC0003E: Si \u00e8 verificato il seguente errore durante il tentativo di abilitare l''APC (application placement controller):{0}. " },
			{ "PC_LoopErr", "DCPC0006E: Si \u00e8 verificato il seguente errore durante il tentativo di completare il loop di controllo: {0}. " },
			{ "PC_PlacementChange", "DCPC0005I: Si \u00e8 verificata una modifica di posizionamento. newPlacement={0}." },
			{ "PC_BBFErr", "DCPC0014E: Impossibile trovare il factory di servizi BBS. " },
			{ "PC_BBFindErr", "DCPC0013E: Impossibile trovare il servizio BBS {0}. Il messaggio di errore \u00e8 {1}. " },
			{ "PC_SERVER_MM_KEY", "DCPC0017I: L''APC (application placement controller) ha impostato il server {0} sul nodo {1} in modalit\u00e0 di manutenzione." },
			{
					"PC_SERVER_NO_START_CONFIRMATION_KEY",
					"DCPC0019I: L''APC (application placement controller) non ha ricevuto conferma per l''avvio del server {0} sul nodo {1} entro il valore di timeout dell''operazione server specificato nella configurazione dell'' APC.  " },
			{ "PC_SERVER_UNMM_KEY", "DCPC0018I: L''APC (application placement controller) ha disattivato la modalit\u00e0 di manutenzione del server {0} sul nodo {1}." },
			{ "BB_SubscribeFailed", "DCPC0015E: Impossibile sottoscrivere l''argomento: cella = {0}, nodo = {1}, messaggio = {2}. " },
			{ "PC_EXCEPTION", "DCPC0016E: Messaggio = {0}. Traccia di stack = {1}." },
			{ "PC_Config1I", "DCPC0009I: APC (application placement controller): minTimeBetweenPlacementChanges \u00e8 stato impostato su {0} min." },
			{ "PC_Config2I", "DCPC0010I: Il valore serverStateChangeTimeout \u00e8 stato impostato su {0} min." },
			{ "PC_Config3I", "DCPC0011I: Il valore approvalTimeout \u00e8 stato impostato su {0} min." },
			{ "PC_RECOMPUTEI", "DCPC0012I: \u00c8 stato avviato un calcolo di posizionamento supplementare." },

			{
					"PC_NO_EXPLANATION",
					"DCPC0399W: Una modifica di posizionamento \u00e8 stata causata da una condizione inspiegabile. "
							+ "Dati aggiuntivi = {0}." },

			// APC placement change messages
			{
					"PC_ChangeAllocation",
					"DCPC0319I: L''APC (application placement controller) ha rilevato che le istanze "
							+ "di cluster dinamico \"{0}\" sono in esecuzione su un nodo in modo errato. Rivedere "
							+ "la strategia per modificare la posizione delle istanze di cluster dinamico nel piano "
							+ "di azione.  La modalit\u00e0 operativa del cluster dinamico \u00e8 impostata su controllata." },
			{
					"PC_ChangeAllocationAut",
					"DCPC0320I: L''APC (application placement controller) ha rilevato che le istanze "
							+ "di cluster dinamico \"{0}\" sono in esecuzione su un nodo in modo errato. Rivedere "
							+ "la strategia per modificare automaticamente la posizione delle istanze di cluster "
							+ "dinamico nel piano di azione.  La modalit\u00e0 operativa del cluster dinamico \u00e8 impostata su automatica." },
			{
					"PC_ChangeBalance",
					"DCPC0302I: L''APC (application placement controller) ha rilevato uno squilibrio nelle prestazioni a livello di "
							+ "servizio tra le classi di servizio. Modificare la posizione delle istanze del cluster dinamico per equilibrare "
							+ "le prestazioni del livello di servizio tra le classi di servizio che richiedono risorse aggiuntive: \"{1}\", "
							+ "e quelle che possono risparmiare risorse:  \"{0}\". Rivedere la strategia per modificare la posizione delle "
							+ "istanze di cluster dinamico nel piano di azione.  La modalit\u00e0 operativa del cluster dinamico viene controllata." },
			{
					"PC_ChangeBalanceAut",
					"DCPC0307I: L''APC (application placement controller) ha rilevato uno squilibrio nelle prestazioni a livello di "
							+ "servizio tra le classi di servizio. Modificare la posizione delle istanze del cluster dinamico per equilibrare "
							+ "le prestazioni del livello di servizio tra le classi di servizio che richiedono risorse aggiuntive: \"{1}\", "
							+ "e quelle che possono risparmiare risorse:  \"{0}\". Rivedere la strategia per modificare automaticamente la "
							+ "posizione delle istanze di cluster dinamico nel piano di azione.  La modalit\u00e0 operativa del cluster dinamico \u00e8 automatica." },
			{
					"PC_ChangeCapacity",
					"DCPC0303I: L''APC (application placement controller) ha rilevato che risorse aggiuntive possono essere allocate per queste "
							+ "classi di servizio:  \"{0}\". Sebbene nessuna delle classi di servizio sembra possa venir meno agli obiettivi della "
							+ "politica di servizio, il posizionamento delle istanze di cluster dinamico pu\u00f2 essere modificato al fine di migliorare "
							+ "le prestazioni del livello di servizio. Rivedere la strategia per modificare la posizione delle istanze di "
							+ "cluster dinamico nel piano di azione.  La modalit\u00e0 operativa del cluster dinamico viene controllata." },
			{
					"PC_ChangeCapacityAut",
					"DCPC0308I: L''APC (application placement controller) ha rilevato che risorse aggiuntive possono essere allocate per queste "
							+ "classi di servizio:  \"{0}\". Sebbene nessuna delle classi di servizio sembra possa venir meno agli obiettivi della "
							+ "politica di servizio, il posizionamento delle istanze di cluster dinamico pu\u00f2 essere modificato al fine di migliorare "
							+ "le prestazioni del livello di servizio.  Rivedere la strategia per modificare automaticamente la posizione delle istanze di "
							+ "cluster dinamico nel piano di azione.  La modalit\u00e0 operativa del cluster dinamico \u00e8 automatica." },
			{
					"PC_ChangeGoal",
					"DCPC0301I: L''APC (application placement controller) ha rilevato che gli obiettivi della politica di sicurezza "
							+ "sono stati o saranno presto violati per queste classi di servizio: \"{0}\".  "
							+ "Modificare la posizione delle istanze del cluster dinamico per mantenere le prestazioni del livello di servizio desiderato. "
							+ "Rivedere la strategia per modificare la posizione delle istanze di cluster dinamico nel piano di azione.  La modalit\u00e0 operativa del cluster dinamico viene controllata." },
			{
					"PC_ChangeGoalAut",
					"DCPC0306I: L''APC (application placement controller) ha rilevato che gli obiettivi della politica di sicurezza "
							+ "sono stati o saranno presto violati per queste classi di servizio: \"{0}\".  "
							+ "Modificare la posizione delle istanze del cluster dinamico per mantenere le prestazioni del livello di servizio desiderato. "
							+ "Rivedere la strategia per modificare automaticamente la posizione delle istanze di cluster dinamico nel piano di azione.  La modalit\u00e0 operativa del cluster dinamico \u00e8 automatica." },
			{
					"PC_ChangeIsolation",
					"DCPC0317I: L''APC (application placement controller) ha rilevato che questi cluster dinamici \"{0}\" violano una politica "
							+ "di isolamento configurata. Rivedere la strategia per modificare la posizione delle istanze di cluster dinamico "
							+ "nel piano di azione.  La modalit\u00e0 operativa del cluster dinamico \u00e8 impostata su controllata." },
			{
					"PC_ChangeIsolationAut",
					"DCPC0318I: L''APC (application placement controller) ha rilevato che questi cluster dinamici \"{0}\" violano una politica "
							+ "di isolamento configurata. Rivedere la strategia per modificare automaticamente la posizione delle istanze di cluster dinamico nel "
							+ "piano di azione.  La modalit\u00e0 operativa del cluster dinamico \u00e8 impostata su automatica." },
			{
					"PC_ChangeMaxAbove",
					"DCPC0323I: L''APC (application placement controller) ha rilevato che questi cluster "
							+ "dinamici \"{0}\" violano le limitazioni associate alla collocazione di lavori di "
							+ "lunga esecuzione e carichi di lavoro transazionali. Rivedere la strategia per "
							+ "modificare la posizione delle istanze di cluster dinamico nel piano di azione.  "
							+ "La modalit\u00e0 operativa del cluster dinamico \u00e8 impostata su controllata." },
			{
					"PC_ChangeMaxAboveAut",
					"DCPC0324I: L''APC (application placement controller) ha rilevato che questi cluster "
							+ "dinamici \"{0}\" violano le limitazioni associate alla collocazione di lavori di "
							+ "lunga esecuzione e carichi di lavoro transazionali. Rivedere la strategia per "
							+ "modificare automaticamente la posizione delle istanze di cluster dinamico nel piano di azione.  "
							+ "La modalit\u00e0 operativa del cluster dinamico \u00e8 impostata su automatica." },
			{
					"PC_ChangeMinMaxPolicy",
					"DCPC0304I: L''APC (application placement controller) ha rilevato che questi cluster dinamici \"{0}\" "
							+ "non eseguono il numero di istanze di cluster dinamici specificato nella configurazione.  Modificare "
							+ "la posizione delle istanze del cluster dinamico per assicurarsi che il numero minimo e massimo di "
							+ "istanze specificato sia soddisfatto. Rivedere la strategia per modificare la posizione delle istanze "
							+ "di cluster dinamico nel piano di azione.  La modalit\u00e0 operativa del cluster dinamico viene controllata." },
			{
					"PC_ChangeMinMaxPolicyAut",
					"DCPC0309I: L''APC (application placement controller) ha rilevato che questi cluster dinamici \"{0}\" "
							+ "non eseguono il numero di istanze di cluster dinamici specificato nella configurazione.  Modificare "
							+ "la posizione delle istanze del cluster dinamico per assicurarsi che il numero minimo e massimo di "
							+ "istanze specificato sia soddisfatto. Rivedere la strategia per modificare automaticamente la "
							+ "posizione delle istanze di cluster dinamico nel piano di azione.  La modalit\u00e0 operativa del "
							+ "cluster dinamico \u00e8 automatica." },
			{
					"PC_ChangeNodeMemory",
					"DCPC0311I: L''APC (application placement controller) ha rilevato che i valori di utilizzo della memoria superano le soglie specificate sui nodi: \"{0}\".  "
							+ "Modificare la posizione delle istanze di cluster dinamico per equilibrare l''utilizzo della memoria tra  i nodi. "
							+ "Rivedere la strategia per modificare la posizione delle istanze di cluster dinamico nel piano di azione.  La modalit\u00e0 "
							+ "operativa del cluster dinamico viene controllata." },
			{
					"PC_ChangeNodeMemoryAut",
					"DCPC0312I: L''APC (application placement controller) ha rilevato che i valori di utilizzo della memoria superano le soglie "
							+ "specificate sui nodi:  \"{0}\".  Modificare la posizione delle istanze di cluster dinamico per equilibrare "
							+ "l''utilizzo della memoria tra  i nodi. Rivedere la strategia per modificare automaticamente la posizione delle istanze di "
							+ "cluster dinamico nel piano di azione.  La modalit\u00e0 operativa del cluster dinamico \u00e8 automatica." },
			{
					"PC_ChangeNodeUtilization",
					"DCPC0305I: L''APC (application placement controller) ha rilevato che i valori di utilizzo della CPU superano le soglie specificate sui nodi: \"{0}\".  "
							+ "Modificare la posizione delle istanze del cluster dinamico per trasferire il carico di lavoro su altri nodi. "
							+ "Rivedere la strategia per modificare la posizione delle istanze di cluster dinamico nel piano di azione.  "
							+ "La modalit\u00e0 operativa del cluster dinamico viene controllata." },
			{
					"PC_ChangeNodeUtilizationAut",
					"DCPC0310I: L''APC (application placement controller) ha rilevato che i valori di utilizzo della CPU superano le "
							+ "soglie specificate sui nodi: \"{0}\".  Modificare la posizione delle istanze del cluster dinamico per "
							+ "trasferire il carico di lavoro su altri nodi. Rivedere la strategia per modificare automaticamente la posizione delle istanze di "
							+ "cluster dinamico nel piano di azione.  La modalit\u00e0 operativa del cluster dinamico \u00e8 automatica." },
			{
					"PC_ChangePerf",
					"DCPC0321I: L''APC (application placement controller) ha rilevato che \u00e8 possibile migliorare le prestazioni del sistema "
							+ "tramite una riassegnazione delle istanze di cluster dinamico. Rivedere la strategia per modificare la posizione "
							+ "delle istanze di cluster dinamico nel piano di azione.  La modalit\u00e0 operativa del cluster dinamico \u00e8 impostata su controllata." },
			{
					"PC_ChangePerfAut",
					"DCPC0322I: L''APC (application placement controller) ha rilevato che \u00e8 possibile migliorare le prestazioni del sistema "
							+ "tramite una riassegnazione delle istanze di cluster dinamico. Rivedere la strategia per modificare automaticamente la posizione "
							+ "delle istanze di cluster dinamico nel piano di azione.  La modalit\u00e0 operativa del cluster dinamico "
							+ "\u00e8 impostata su automatica." },
			{
					"PC_ChangeLazyStartStop",
					"DCPC0315I: L''APC (application placement controller) ha rilevato che il seguente cluster dinamico configurato per l''attivazione/"
							+ "disattivazione di tipo lazy deve essere attivato a causa di una recente attivit\u00e0 o inattivit\u00e0: "
							+ "\"{0}\".  La modalit\u00e0 operativa del cluster dinamico \u00e8 impostata su controllata." },
			{
					"PC_ChangeLazyStartStopAut",
					"DCPC0316I: L''APC (application placement controller) ha rilevato che il seguente cluster dinamico configurato per l''attivazione/"
							+ "disattivazione di tipo lazy deve essere attivato a causa di una recente attivit\u00e0 o inattivit\u00e0: "
							+ "\"{0}\".  La modalit\u00e0 operativa del cluster dinamico \u00e8 impostata su automatica." },
			{
					"PC_ChangeVMAddRemove",
					"DCPC0334I: L''APC (application placement controller) ha rilevato la necessit\u00e0 di completare l''azione sulla cella \"{0}\" "
							+ ": \"{1}\" risorse. Rivedere la strategia per modificare automaticamente la posizione delle macchine virtuali nel piano di azione.  "
							+ "La propriet\u00e0 personalizzata \u00e8 stata impostata sulla modalit\u00e0 automatica." },
			{
					"PC_ChangeVMAddRemoveAut",
					"DCPC0333I: L''APC (application placement controller) ha rilevato la necessit\u00e0 di completare un''azione sulla cella \"{0}\" "
							+ ": \"{1}\" risorse. Rivedere la strategia per modificare automaticamente la posizione delle macchine virtuali nel piano di azione.  "
							+ "La propriet\u00e0 personalizzata \u00e8 stata impostata sulla modalit\u00e0 automatica." },
			{
					"PC_ChangeIdleStop",
					"DCPC0329I: L''APC (application placement controller) ha rilevato che il seguente cluster dinamico configurato per l''arresto "
							+ "di tipo idle deve essere attivato. "
							+ "\"{0}\".  La modalit\u00e0 operativa del cluster dinamico \u00e8 impostata su controllata." },
			{
					"PC_ChangeIdleStopAut",
					"DCPC0330I: L''APC (application placement controller) ha rilevato che il seguente cluster dinamico configurato per l''arresto "
							+ "di tipo idle deve essere attivato. "
							+ "\"{0}\".  La modalit\u00e0 operativa del cluster dinamico \u00e8 impostata su automatica." },
			{
					"PC_ChangeLazyStart",
					"DCPC0325I: L''APC (application placement controller) ha rilevato che il seguente cluster dinamico configurato per "
							+ "l''attivazione di tipo lazy deve essere attivato a causa di una "
							+ "recente attivit\u00e0. "
							+ "\"{0}\".  La modalit\u00e0 operativa del cluster dinamico \u00e8 impostata su controllata." },
			{
					"PC_ChangeLazyStartAut",
					"DCPC0326I: L''APC (application placement controller) ha rilevato che il seguente cluster dinamico configurato per "
							+ "l''attivazione di tipo lazy deve essere attivato a causa di una "
							+ "recente attivit\u00e0. "
							+ "\"{0}\".  La modalit\u00e0 operativa del cluster dinamico \u00e8 impostata su automatica." },
			{
					"PC_ChangeLazyStop",
					"DCPC0327I: L''APC (application placement controller) ha rilevato che il seguente cluster dinamico configurato per "
							+ "l''attivazione di tipo lazy deve essere attivato a causa di recenti esaurimenti di risorse. "
							+ "\"{0}\".  La modalit\u00e0 operativa del cluster dinamico \u00e8 impostata su controllata." },
			{
					"PC_ChangeLazyStopAut",
					"DCPC0328I: L''APC (application placement controller) ha rilevato che il seguente cluster dinamico configurato per "
							+ "l''attivazione di tipo lazy deve essere attivato a causa di recenti esaurimenti di risorse. "
							+ "\"{0}\".  La modalit\u00e0 operativa del cluster dinamico \u00e8 impostata su automatica." },
			{ "PC_ActionPlanFailedToCreate",
					"DCPC0332E: L''APC (application placement controller) non \u00e8 in grado di creare un piano di azione.  Risorsa=\"{0}\"  Motivo=\"{1}\"." },
			{
					"PC_PLACEMAP_DUMP",
					"DCPC0331I: L''APC (application placement controller) {0} \u00e8 {1}" },
			{ "APC_UP", "DCPC0500I: L''APC (application placement controller) \u00e8 operativo." },
			{
					"APC_CoreDump",
					"DCPC0501I: La serie completa di stati per un APC operativo \u00e8: {0}" },
			{
					"APC_CoreDumpErr",
					"DCPC0502E: La serie completa di stati per un APC malfunzionante \u00e8: {0} " },
			{
					"APC_Predictor",
					"DCPC0503I: Il predictor dell''APC (application placement controller) \u00e8: {0}" },

			// APC messages related to distributing a new placement
			{
					"PC_TaskStatusSubmit_Err",
					"DCPC0107E: Si \u00e8 verificato il seguente errore durante il tentativo di inoltrare "
							+ "lo stato dell''attivit\u00e0 al controllore attivit\u00e0: errore={0}." },
			{
					"PC_TaskSubmit_Err",
					"DCPC0106E: Si \u00e8 verificato il seguente errore durante il tentativo di inoltrare un''attivit\u00e0 al controllore attivit\u00e0: errore={0}." },

			// APC messages related to the result of a placement request being submitted
			// and approved
			{
					"PC_TaskApproved",
					"DCPC0123I: L''APC (application placement controller) ha ricevuto l''approvazione per l''ID attivit\u00e0 {0}." },
			{
					"PC_TaskComplete",
					"DCPC0126I: L''APC (application placement controller) ha completato una modifica per l''ID attivit\u00e0 {0}.  Modifiche in sospeso restanti: {1}.  Attivit\u00e0 in sospeso restanti: {2}." },
			{
					"PC_TaskCompleteErr",
					"DCPC0127W: L''APC (application placement controller) ha completato una modifica per l''ID attivit\u00e0 {0} con errori.  Modifiche in sospeso restanti: {1}.  Attivit\u00e0 in sospeso restanti: {2}." },
			{
					"PC_TaskDenied",
					"DCPC0122I: L''APC (application placement controller)  ha inoltrato un''attivit\u00e0 che \u00e8 stata negata.  L''ID attivit\u00e0 \u00e8 {0}." },
			{
					"PC_TaskExpired",
					"DCPC0124I: L''APC (application placement controller) ha inoltrato un''attivit\u00e0 che \u00e8 scaduta.  L''ID attivit\u00e0 \u00e8 {0}." },
			{
					"PC_RealTimeWakeUp",
					"DCPC0119I: L''APC (application placement controller) \u00e8 stato attivato per consultare un evento dinamico." },
			{
					"PC_RecomendationExpire",
					"DCPC0121I: L''APC (application placement controller) ha inoltrato un''attivit\u00e0 al sottosistema di gestione "
							+ "attivit\u00e0 che scadr\u00e0 alle {0}.  La modalit\u00e0 operativa \u00e8 {1}.  L''ID attivit\u00e0 \u00e8 {2}." },
			{
					"PC_TaskSource",
					"DCPC0125I: L''APC (application placement controller) inoltrer\u00e0 le attivit\u00e0 dalla posizione attiva {0}." },

			// General reporting messages
			{
					"PC_StateChange",
					"DCPC0150I: Application Placement Controller ha rilevato una modifica dello stato della risorsa.  Risorsa = {0}  Stato = {1}  {2}  {3}      " },

			{
					"PC_FailedStartAdd",
					"DCPC0140W: L''APC (Application Placement Controller) ha aggiunto il server {0} all''elenco di avvii non riusciti. "
							+ "Potrebbe essere necessario un avvio manuale. L''ID attivit\u00e0 originale era {1}.  " + "{2}" },
			{
					"PC_FailedStartRemove",
					"DCPC0141I: Application Placement Controller ha rimosso il server {0} dall''elenco di avvii non riusciti. L''ID attivit\u00e0 "
							+ "originale era {1}.  " + "{2}" },
			{
					"PC_MaintModeStatus",
					"DCPC0142I: Application Placement Controller ha rilevato un''operazione {0} "
							+ "con sequenza di notifiche {1} per {2} con un conteggio di modifiche pari a {3}. " + "{4}" },
			{
					"PC_MaintModeStatus2",
					"DCPC0143I: Application Placement Controller ha inviato la sequenza di notifiche {0}." },

			// Elasticity messages
			{ "PC_ELASTICITY",
					"DCPC0020I: L''APC (application placement controller) ha impostato  elasticity {0}." },
			{ "PC_ELASTICITY_MODE",
					"DCPC0021I: L''APC (application placement controller) ha impostato  la modalit\u00e0 elasticity su {0}." },
			{
					"PC_ELASTICITY_TIMEOUT",
					"DCPC0022I: L''APC (application placement controller) ha impostato il timeout dell''operazione elasticity su {0}." },

			// APC start/stop instance operation messages
			{
					"PC_StartInstance_Err",
					"DCPC0104E: Si sono verificati degli errori durante il tentativo di avviare "
							+ "Cluster Dinamico={0}, Nodo={1}, Membro={2} errore={3}." },
			{
					"PC_StopInstance_Err",
					"DCPC0105E: Si sono verificati degli errori durante il tentativo di arrestare Cluster Dinamico={0}, Nodo={1}, Membro={2} errore={3}." },
			{
					"PC_AP_STATUS_TIMEOUT_KEY",
					"DCPC0101E: Il piano di posizionamento non \u00e8 stato approvato in tempo." },
			{
					"PC_AP_STATUS_COMPLETE_KEY",
					"DCPC0102I: Posizionamento completato." },
			{
					"PC_AP_STATUS_ABORTED_KEY",
					"DCPC0103E: Il posizionamento non verr\u00e0 completato." },

			// APC Lazy Activation Controller messages
			{ "LZ_DCStateNotFound",
					"DCPC0402E: Il controllore dell''avvio di tipo lazy dell''applicazione non \u00e8 riuscito ad individuare ed aggiornare lo stato del cluster dinamico {0}." },
			{ "LZ_DeactivateDC",
					"DCPC0401I: Il controllore dell''avvio di tipo lazy dell''applicazione consentir\u00e0 la disattivazione delle istanze {0} di cluster dinamico se sono richieste risorse da parte di altri cluster dinamici." },
			{ "LZ_ActivateDC",
					"DCPC0400I: Il controllore dell''avvio di tipo lazy dell''applicazione ha rilevato un''attivit\u00e0 per il cluster dinamico {0}." },
			{ "LZ_DCMinIdleTime",
					"DCPC0403I: Il cluster dinamico {0} pu\u00f2 essere disattivato se il tempo di inattivit\u00e0 supera {1} min." },
			{ "LZ_DCMustBeActive",
					"DCPC0404I: Il cluster dinamico {0} non pu\u00f2 pi\u00f9 essere disattivato a causa di inattivit\u00e0." },

			{ "PC_VMChangeCommanCall",
					"DCPC0135I: L''APC (application placement controller) ha immesso il comando {0} per l''ID attivit\u00e0 "
							+ "{1} sulla cella {2} che scadr\u00e0 alle {3}. " },
			{ "PC_VMChangeCommandReturn",
					"DCPC0136I: L''APC (application placement controller) ha ricevuto lo stato per il comando {0} per l''ID attivit\u00e0 "
							+ "{1} sulla cella {2}. Esito positivo = {3}" },
			{ "PC_VMRecomendation",
					"DCPC0134I: L''APC (application placement controller) consiglia la seguente azione: {0} risorse." },

			{ "PC_DCChangeCommanCall",
					"DCPC0132I: L''APC (application placement controller) ha immesso il comando {0} per l''ID attivit\u00e0 "
							+ "{1} sul server {2} che scadr\u00e0 alle {3}. " },
			{ "PC_DCChangeCommanReturn",
					"DCPC0133I: L''APC (application placement controller) ha ricevuto lo stato per il comando {0} per l''ID attivit\u00e0 "
							+ "{1} sul server {2}. Esito positivo = {3}" },
			{ "PC_DCConfigChanged",
					"DCPC0131I: L''APC (application placement controller) ha rilevato una modifica di configurazione per il cluster dinamico {0}.  PropertyName={1}  OldValue={2}  NewValue={3}" },
			{ "PC_FindBestNotNeeded",
					"DCPC0130I: All''APC (application placement controller) \u00e8 stato richiesto di individuare una posizione alternativa per eseguire il server {0} e non \u00e8 necessaria una posizione sostitutiva.  Il server pu\u00f2 essere arrestato o collocato in modalit\u00e0 manutenzione." },
			{ "PC_FindBestVacancy",
					"DCPC0129I: All''APC (application placement controller) \u00e8 stato richiesto di individuare una posizione alternativa per eseguire il server {0} e la posizione sostitutiva disponibile \u00e8 {1}." },
			{ "PC_FindBestNoVacancy",
					"DCPC0128W: All''APC (application placement controller) \u00e8 stato richiesto di individuare una posizione alternativa per eseguire il server {0} ma non \u00e8 disponibile alcuna posizione sostitutiva." },
			{
					"PC_ServerRecomendation",
					"DCPC0120I: L''APC (application placement controller) consiglia di modificare lo stato del server {0} "
							+ "su {1} sul nodo {2}.  La modalit\u00e0 operativa del cluster dinamico {3} \u00e8 {4}." },

			{
					"PC_GATE_CONNECT_SUCCESS",
					"DCPC0045I: L''APC (application placement controller) \u00e8 stato collegato correttamente a un controllore remoto {0}." },
			{
					"PC_GATE_CONNECT_FAIL",
					"DCPC0046W: L''APC (application placement controller) non \u00e8 stato collegato correttamente a un controllore remoto {0}." },

			{
					"PC_MINPOLICYErr",
					"DCPC0050E: Impossibile rispettare la politica "
							+ " minInstances per il cluster dinamico {0}; minInstances = {1}, allocato {2}." },
			{ "PC_NOSOLUTIONErr", "DCPC0051E: Impossibile soddisfare i requisiti di memoria e di velocit\u00e0 della CPU." } };
}
