/*
 * Supplies the Italian text for the placement controller's and lazy start controller's log, status
 * and change-recommendation messages as a list-based resource bundle. Each row pairs a lookup key
 * with a message that begins with its DCPC code. The standard ResourceBundle machinery calls
 * getContents to build its key table on the first lookup and then answers getString or getObject
 * by key. Placeholders such as {0} and {1} stay unfilled here and are replaced by position when
 * the text is formatted with arguments.
 */
package com.ibm.apc.xd.changes.nls;

import java.util.ListResourceBundle;

/**
 * The _it suffix on this class name lets ResourceBundle.getBundle choose this class for Italian
 * locales when asked for the base name com.ibm.apc.xd.changes.nls.Messages. getBundle creates the
 * bundle by reflection, so the class must stay public and keep a public no-argument constructor,
 * which here is the implicit default one. A key not found here is looked up in the parent bundle,
 * if getBundle set one. If no bundle in the chain has the key, getString throws
 * MissingResourceException.
 */
public class Messages_it extends ListResourceBundle {
    /**
     * Each inner array must hold exactly two entries, the key first and the text second. Row order
     * only helps readers, because ListResourceBundle copies the rows into a hash table, so the
     * message numbers need not be in sequence. If a key appeared twice, the later row would
     * replace the earlier one. A null key or value makes the first lookup fail with a
     * NullPointerException. A doubled apostrophe, as in l''argomento, turns into a single
     * apostrophe only when the text goes through java.text.MessageFormat, and a raw getString
     * shows both.
     */
    private static final Object[][] resources = {
        // PC Controller registration messages
        {"PC_Enabled", "DCPC0001I: Application Placement Controller abilitato."},
        {"PC_Disabled", "DCPC0002I: Application Placement Controller disabilitato."},
        {"PC_EnableErr", "DCPC0003E: Errore di abilitazione di Application Placement Controller: {0}."},
        {"PC_PlacementChange",                  "DCPC0005I: Application Placement Controller - modifica posizionamento; newPlacement={0}."},
        {"PC_LoopErr",                          "DCPC0006E: Application Placement Controller: errore non previsto: {0}."},
        
        {"PC_BBFindErr", "DCPC0013E: Application Placement Controller: impossibile individuare Bulletin Board per {0}. Il messaggio di errore è {1}."},        
        {"PC_BBFErr", "DCPC0014E: Application Placement Controller: impossibile individuare Bulletin Board Factory."},
        // Bulletin board subscription
        {"BB_SubscribeFailed", "DCPC0015E: Application Placement Controller: impossibile registrarsi per l''argomento: cella = {0}, nodo = {1}, messaggio = {2}."},

        // Unexpected exception
        {"PC_EXCEPTION", "DCPC0016E: Application Placement Controller ha rilevato un''eccezione non prevista. Messaggio = {0}. Traccia di stack = {1}."},
        
        // Policy related messages.
        {"PC_MINPOLICYErr",                  "DCPC0050E: Application Placement Controller: impossibile soddisfare la politica minInstances per il cluster dinamico {0}; minInstances = {1}, allocato {2}."},
        {"PC_NOSOLUTIONErr",                                       "DCPC0051E: Application Placement Controller: impossibile trovare una soluzione."},
        // Timers init messages.
        {"PC_Config1I", "DCPC0009I: Application Placement Controller: minTimeBetweenPlacementChanges è stato impostato su {0} min."},
        {"PC_Config2I", "DCPC0010I: Application Placement Controller: serverStateChangeTimeout è stato impostato su {0} min."},
        {"PC_Config3I", "DCPC0011I: Application Placement Controller: approvalTimeout è stato impostato su {0} min."},
        
        // Recompute initiation
        {"PC_RECOMPUTEI", "DCPC0012I: Application Placement Controller: un altro ricalcolo di posizionamento è stato iniziato dall''utente o da un altro componente del sistema."},
                // Lazy Start Controller.
        {"LZ_DCStateNotFound", "DCPC0402E: Lazy Start Controller non è riuscito ad individuare ed aggiornare lo stato del cluster dinamico {0}."},


        // Status Messages
        {"PC_AP_STATUS_COMPLETE_KEY",		    "DCPC0102I: Posizionamento completato."},
        {"PC_AP_STATUS_TIMEOUT_KEY",		    "DCPC0101E: Il piano di posizionamento non è stato approvato in tempo."},
        {"PC_AP_STATUS_ABORTED_KEY",		    "DCPC0103E: Posizionamento interrotto."},
        
        /* Change Recommendations. */
        {"PC_ChangeMinMaxPolicy",              "DCPC0304I: Application Placement Controller ha rilevato che questi cluster dinamici \"{0}\" non eseguono il numero di istanze cluster dinamici richiesto specificato nella configurazione. Modificare la posizione delle istanze del cluster dinamico per assicurarsi che il numero minimo e massimo di istanze specificato sua soddisfatto.o Rivedere la strategia per modificare la posizione delle istanze di cluster dinamico nel piano di azione."},
        {"PC_ChangeMinMaxPolicyAut",           "DCPC0309I: Application Placement Controller ha rilevato che questi cluster dinamici \"{0}\" non eseguono il numero di istanze cluster dinamici richiesto specificato nella configurazione. Modificare la posizione delle istanze del cluster dinamico per assicurarsi che il numero minimo e massimo di istanze specificato sua soddisfatto.o Rivedere la strategia per modificare automaticamente la posizione delle istanze di cluster dinamico nel piano di azione."},
        {"PC_ChangeCapacity",                  "DCPC0303I: Application Placement Controller ha rilevato che possono essere allocate risorse aggiuntive a queste classi di servizio: \"{0}\". Sebbene nessuna delle classi di servizio sembra possa violare gli obiettivi della politica di servizio, il posizionamento delle istanze di cluster dinamico può essere modificato al fine di migliorare le prestazioni del livello di servizio. Rivedere la strategia per modificare la posizione delle istanze di cluster dinamico nel piano di azione."},
        {"PC_ChangeCapacityAut",               "DCPC0308I: Application Placement Controller ha rilevato che possono essere allocate risorse aggiuntive a queste classi di servizio: \"{0}\". Sebbene nessuna delle classi di servizio sembra possa venir meno agli obiettivi della politica di servizio, il posizionamento delle istanze di cluster dinamico può essere modificato al fine di migliorare le prestazioni del livello di servizio. Rivedere la strategia per modificare automaticamente la posizione delle istanze di cluster dinamico nel piano di azione."},
        {"PC_ChangeBalance",                   "DCPC0302I: Application Placement Controller ha rilevato uno squilibrio nelle prestazioni del livello di servizio fra le classi di servizio. Modificare la posizione delle istanze del cluster dinamico per equilibrare le prestazioni del livello di servizio tra le classi di servizio che richiedono risorse aggiuntive: \"{1}\", e quelle che possono risparmiare risorse:  \"{0}\". Rivedere la strategia per modificare la posizione delle istanze di cluster dinamico nel piano di azione."},
        {"PC_ChangeBalanceAut",                "DCPC0307I: Application Placement Controller ha rilevato uno squilibrio nelle prestazioni del livello di servizio fra le classi di servizio. Modificare la posizione delle istanze del cluster dinamico per equilibrare le prestazioni del livello di servizio tra le classi di servizio che richiedono risorse aggiuntive: \"{1}\", e quelle che possono risparmiare risorse:  \"{0}\". Rivedere la strategia per modificare automaticamente la posizione delle istanze di cluster dinamico nel piano di azione."},
        {"PC_ChangeGoal",                      "DCPC0301I: Application Placement Controller ha rilevato che gli obiettivi della politica di servizio non sono stati (o non saranno) rispettati per questi classi di servizi: \"{0}\". Modificare la posizione delle istanze del cluster dinamico per mantenere le prestazioni del livello di servizio desiderato. Rivedere la strategia per modificare la posizione delle istanze di cluster dinamico nel piano di azione."},
        {"PC_ChangeGoalAut",                   "DCPC0306I: Application Placement Controller ha rilevato che gli obiettivi della politica di servizio non sono stati (o non saranno) rispettati per queste classi di servizio: \"{0}\". Modificare la posizione delle istanze del cluster dinamico per mantenere le prestazioni del livello di servizio desiderato. Rivedere la strategia per modificare automaticamente la posizione delle istanze di cluster dinamico nel piano di azione."},
        {"PC_ChangeNodeUtilization",           "DCPC0305I: Application Placement Controller ha rilevato che i valori di utilizzo della CPU superano le soglie specificate nei nodi: \"{0}\". Modificare la posizione delle istanze del cluster dinamico per trasferire il carico di lavoro su altri nodi. Rivedere la strategia per modificare la posizione delle istanze di cluster dinamico nel piano di azione."},
        {"PC_ChangeNodeUtilizationAut",        "DCPC0310I: Application Placement Controller ha rilevato che i valori di utilizzo della CPU superano le soglie specificate nei nodi: \"{0}\". Modificare la posizione delle istanze del cluster dinamico per trasferire il carico di lavoro su altri nodi. Rivedere la strategia per modificare automaticamente la posizione delle istanze di cluster dinamico nel piano di azione."},
        {"PC_ChangeNodeMemory",                "DCPC0311I: Application Placement Controller ha rilevato che i valori di utilizzo della memoria superano le soglie sui nodi: \"{0}\". Modificare la posizione delle istanze di cluster dinamico per equilibrare l''utilizzo della memoria tra  i nodi. Rivedere la strategia per modificare la posizione delle istanze di cluster dinamico nel piano di azione."},
        {"PC_ChangeNodeMemoryAut",             "DCPC0312I: Application Placement Controller ha rilevato che i valori di utilizzo della memoria superano le soglie sui nodi: \"{0}\".  Modificare la posizione delle istanze di cluster dinamico per equilibrare l''utilizzo della memoria tra  i nodi. Rivedere la strategia per modificare automaticamente la posizione delle istanze di cluster dinamico nel piano di azione."},
        {"PC_StartInstance_Err",               "DCPC0104E: Application Placement Controller: Avvio non riuscito; DynamicCluster={0}, Nodo={1}, Membro={2} errore={3}."},
        {"PC_StopInstance_Err",                "DCPC0105E: Application Placement Controller: Arresto non riuscito; DynamicCluster={0}, Nodo={1}, Membro={2} errore={3}."},
        {"PC_TaskSubmit_Err",                  "DCPC0106E: Application Placement Controller: Inoltro attività al Task Controller non riuscito; errore={0}."},
        {"PC_TaskStatusSubmit_Err",            "DCPC0107E: Application Placement Controller: Inoltro stato attività al Task Controller non riuscito; errore={0}."},
        {"APC_CoreDump",                       "DCPC0501I: La serie completa dello stato per un Application Placement Controller valido è: {0}"},
        {"APC_CoreDumpErr",                    "DCPC0502E: La serie completa degli stati di un Application Placement Controller non valido è: {0}"},
        {"APC_UP",                       "DCPC0500I: Application Placement Controller per Extended Deployment è operativo"},

        // Lazy Start Controller.
        {"LZ_ActivateDC", "DCPC0400I: Application Lazy Start Controller sta attivando il cluster dinamico {0}."},
        {"LZ_DeactivateDC", "DCPC0401I: Application Lazy Start Controller sta disattivando il cluster dinamico {0}."},
        {"LZ_DCMinIdleTime", "DCPC0403I: Il cluster dinamico {0} può essere disattivato se il tempo di inattività supera i {1} min."},
        {"LZ_DCMustBeActive", "DCPC0404I: Il cluster dinamico {0} non può più essere disattivato."}
    };

	/**
	 * Returns the raw patterns, which ListResourceBundle reads on the first lookup of this bundle
	 * instance and then keeps in its own table. Formatting PC_MINPOLICYErr with the arguments
	 * "dc1", 2 and 1 gives "...per il cluster dinamico dc1; minInstances = 2, allocato 1." The
	 * index in each placeholder picks the argument, not its place in the sentence. For example,
	 * PC_ChangeBalance prints argument {1}, the service classes needing resources, before argument
	 * {0}, the classes that can spare them.
	 */
	public Object[][] getContents() {
        // The static array is handed back as it is, not copied, so every instance of this bundle
        // shares the same rows. A new message needs a new row with a key that no other row uses.
        // Its placeholder indexes must match the argument order of the code that formats it.
        // Unused arguments are ignored by MessageFormat. A placeholder with no matching argument
        // is printed literally, braces included.
        return resources;
        
    }
}
