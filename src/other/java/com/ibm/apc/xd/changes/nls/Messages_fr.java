package com.ibm.apc.xd.changes.nls;

import java.util.ListResourceBundle;

/**
 * French bundle for the placement controller and lazy start controller messages.
 * ResourceBundle.getBundle picks this class by its "_fr" suffix for French locales. A key absent
 * here is looked up in the parent bundle chain, so a key dropped from this list shows text from a
 * less specific locale rather than failing outright.
 */
public class Messages_fr extends ListResourceBundle {
    /**
     * Only the text in each row is translated, and keys stay as callers use them. Apostrophes are
     * doubled for MessageFormat, so "d''application" formats as "d'application". A single quote
     * would open a quoted run and leave later placeholders such as {0} printed literally. In both
     * PC_ChangeBalance texts, {1} (classes needing resources) comes before {0} (classes that can
     * spare them). Arguments ("A", "B") therefore give "...ressources supplémentaires : "B" et
     * celles pouvant économiser des ressources : "A"...". For a duplicated key the later row wins,
     * and a null key or text throws NullPointerException when the lookup table is built.
     */
    private static final Object[][] resources = {
        // PC Controller registration messages
        {"PC_Enabled", "DCPC0001I: Contrôleur de positionnement d''application activé."},
        {"PC_Disabled", "DCPC0002I: Contrôleur de positionnement d''application désactivé."},
        {"PC_EnableErr", "DCPC0003E: Erreur liée à l''activation du contrôleur de positionnement d''application : {0}."},
                
        {"PC_PlacementChange",                  "DCPC0005I: Contrôleur de positionnement d''application - modification du positionnement : nouveau positionnement={0}."},
        {"PC_LoopErr",                          "DCPC0006E: Contrôleur de positionnement d''application : erreur inattendue : {0}."},
        
        {"PC_BBFindErr", "DCPC0013E: Contrôleur de positionnement d''application : impossible de trouver le tableau d''affichage de {0}. Le message d''erreur est le suivant : {1}."},        
        {"PC_BBFErr", "DCPC0014E: Contrôleur de positionnement d''application : impossible de trouver la fabrique de tableaux d''affichage."},
        // Bulletin board subscription
        {"BB_SubscribeFailed", "DCPC0015E: Contrôleur de positionnement d''application : impossible de procéder à l''abonnement au sujet suivant : cellule = {0}, noeud = {1}, message = {2}."},

        // Unexpected exception
        {"PC_EXCEPTION", "DCPC0016E: Le contrôleur de positionnement d''application a intercepté une exception imprévue. Message = {0}. Trace de pile = {1}."},
        
        // Policy related messages.
        {"PC_MINPOLICYErr",                  "DCPC0050E: Contrôleur de positionnement d''application : impossible de respecter la règle de nombre minimal d''instances pour le cluster dynamique {0} ; nombre minimal d''instances = {1}, allouées = {2}."},
        {"PC_NOSOLUTIONErr",                                       "DCPC0051E: Contrôleur de positionnement d''application : solution introuvable."},
        // Timers init messages.
        {"PC_Config1I", "DCPC0009I: Contrôleur de positionnement d''application : la valeur de minTimeBetweenPlacementChanges est de {0} min."},
        {"PC_Config2I", "DCPC0010I: Contrôleur de positionnement d''application : la valeur de serverStateChangeTimeout est de {0} min."},
        {"PC_Config3I", "DCPC0011I: Contrôleur de positionnement d''application : la valeur de approvalTimeout est de {0} min."},
        
        // Recompute initiation
        {"PC_RECOMPUTEI", "DCPC0012I: Contrôleur de positionnement d''application : un nouveau calcul de positionnement a été lancé par l''utilisateur ou par un autre composant système."},
	        // Lazy Start Controller.
        {"LZ_DCStateNotFound", "DCPC0402E: Le contrôleur de démarrage différé n''a pas pu localiser et mettre à jour le statut du cluster dynamique {0}."},
                
        // Status Messages
        {"PC_AP_STATUS_COMPLETE_KEY",		"DCPC0102I: Positionnement terminé."},
        {"PC_AP_STATUS_TIMEOUT_KEY",		"DCPC0101E: Le plan de positionnement n''a pas été approuvé dans les délais."},
        {"PC_AP_STATUS_ABORTED_KEY",		"DCPC0103E: Positionnement abandonné."},
        
        /* Change Recommendations. */
        {"PC_ChangeMinMaxPolicy",              "DCPC0304I: Le contrôleur de positionnement d''application a détecté que les clusters dynamiques \"{0}\" n''exécutent pas le nombre requis d''instances de cluster dynamique conformément à la configuration. Modifiez le positionnement des instances de cluster dynamique pour garantir que les nombres minimal et maximal d''instances sont respectés. Révisez la règle de modification du positionnement des instances de cluster dynamique dans le plan d''action."},
        {"PC_ChangeMinMaxPolicyAut",           "DCPC0309I: Le contrôleur de positionnement d''application a détecté que les clusters dynamiques \"{0}\" n''exécutent pas le nombre requis d''instances de cluster dynamique conformément à la configuration. Modifiez le positionnement des instances de cluster dynamique pour garantir que les nombres minimal et maximal d''instances sont respectés. Révisez la règle utilisée pour modifier automatiquement le positionnement des instances de cluster dynamique dans le plan d''action."},
        {"PC_ChangeCapacity",                  "DCPC0303I: Le contrôleur de positionnement d''application a détecté que des ressources supplémentaires peuvent être allouées aux classes de service suivantes : \"{0}\". Bien qu''aucune de ces classes de service ne semble violer les objectifs de la règle de service, le positionnement des instances de cluster dynamique peut être modifié pour améliorer les performances du niveau de service. Révisez la règle de modification du positionnement des instances de cluster dynamique dans le plan d''action."},
        {"PC_ChangeCapacityAut",               "DCPC0308I: Le contrôleur de positionnement d''application a détecté que des ressources supplémentaires peuvent être allouées aux classes de service suivantes : \"{0}\". Bien qu''aucune de ces classes de service ne semble violer les objectifs de la règle de service, le positionnement des instances de cluster dynamique peut être modifié pour améliorer les performances du niveau de service. Révisez la règle utilisée pour modifier automatiquement le positionnement des instances de cluster dynamique dans le plan d''action."},
        {"PC_ChangeBalance",                   "DCPC0302I: Le contrôleur de positionnement d''application a détecté un déséquilibre dans les performances du niveau de service parmi les classes de service. Modifiez le positionnement des instances de cluster dynamique pour équilibrer les performances du niveau de service parmi les classes de service nécessitant des ressources supplémentaires : \"{1}\" et celles pouvant économiser des ressources : \"{0}\". Révisez la règle de modification du positionnement des instances de cluster dynamique dans le plan d''action."},
        {"PC_ChangeBalanceAut",                "DCPC0307I: Le contrôleur de positionnement d''application a détecté un déséquilibre dans les performances du niveau de service parmi les classes de service. Modifiez le positionnement des instances de cluster dynamique pour équilibrer les performances du niveau de service parmi les classes de service nécessitant des ressources supplémentaires : \"{1}\" et celles pouvant économiser des ressources : \"{0}\". Révisez la règle utilisée pour modifier automatiquement le positionnement des instances de cluster dynamique dans le plan d''action."},
        {"PC_ChangeGoal",                      "DCPC0301I: Le contrôleur de positionnement d''application a détecté que les objectifs de la règle de service n''ont pas été ou ne seront pas respectés pour les classes de service suivantes : \"{0}\". Modifiez le positionnement des instances de cluster dynamique pour conserver les performances du niveau de service appropriées. Révisez la règle de modification du positionnement des instances de cluster dynamique dans le plan d''action."},
        {"PC_ChangeGoalAut",                   "DCPC0306I: Le contrôleur de positionnement d''application a détecté que les objectifs de la règle de service n''ont pas été ou ne seront pas respectés pour les classes de service suivantes : \"{0}\". Modifiez le positionnement des instances de cluster dynamique pour conserver les performances du niveau de service appropriées. Révisez la règle utilisée pour modifier automatiquement le positionnement des instances de cluster dynamique dans le plan d''action."},
        {"PC_ChangeNodeUtilization",           "DCPC0305I: Le contrôleur de positionnement d''application a détecté que les valeurs d''utilisation de l''UC dépassent les seuils spécifiés sur les noeuds : \"{0}\". Modifiez le positionnement des instances de cluster dynamique pour transférer la charge de travail sur d''autres noeuds. Révisez la règle de modification du positionnement des instances de cluster dynamique dans le plan d''action."},
        {"PC_ChangeNodeUtilizationAut",        "DCPC0310I: Le contrôleur de positionnement d''application a détecté que les valeurs d''utilisation de l''UC dépassent les seuils spécifiés sur les noeuds : \"{0}\". Modifiez le positionnement des instances de cluster dynamique pour transférer la charge de travail sur d''autres noeuds. Révisez la règle utilisée pour modifier automatiquement le positionnement des instances de cluster dynamique dans le plan d''action."},
        {"PC_ChangeNodeMemory",                "DCPC0311I: Le contrôleur de positionnement d''application a détecté que les valeurs d''utilisation de la mémoire dépassent les seuils spécifiés sur les noeuds : \"{0}\". Modifiez le positionnement des instances de cluster dynamique pour équilibrer l''utilisation de la mémoire entre les noeuds. Révisez la règle de modification du positionnement des instances de cluster dynamique dans le plan d''action."},
        {"PC_ChangeNodeMemoryAut",             "DCPC0312I: Le contrôleur de positionnement d''application a détecté que les valeurs d''utilisation de la mémoire dépassent les seuils spécifiés sur les noeuds : \"{0}\". Modifiez le positionnement des instances de cluster dynamique pour équilibrer l''utilisation de la mémoire entre les noeuds. Révisez la règle utilisée pour modifier automatiquement le positionnement des instances de cluster dynamique dans le plan d''action."},
        {"PC_StartInstance_Err",               "DCPC0104E: Contrôleur de positionnement d''application : échec du démarrage ; Cluster dynamique={0}, Noeud={1}, Membre={2} erreur={3}."},
        {"PC_StopInstance_Err",                "DCPC0105E: Contrôleur de positionnement d''application : échec de l''arrêt ; Cluster dynamique={0}, Noeud={1}, Membre={2} erreur={3}."},
        {"PC_TaskSubmit_Err",                  "DCPC0106E: Contrôleur de positionnement d''application : échec de l''envoi de la tâche au contrôleur de tâche; erreur={0}."},
        {"PC_TaskStatusSubmit_Err",            "DCPC0107E: DCPC0107E: Contrôleur de positionnement d''application : échec de l''envoi du statut de la tâche au contrôleur de tâche ; erreur={0}."},
        {"APC_CoreDump",                       "DCPC0501I: L''ensemble complet d''état d''un contrôleur de positionnement d''application fonctionnant correctement est : {0}"},
        {"APC_CoreDumpErr",                    "DCPC0502E: L''ensemble complet d''état d''un contrôleur de positionnement d''application ne fonctionnant pas correctement est : {0}"},
        {"APC_UP",                        "DCPC0500I: Le contrôleur de positionnement d''application d''Extended Deployment est activé"},
          // Lazy Start Controller.
        {"LZ_ActivateDC", "DCPC0400I: Le contrôleur de démarrage différé de l''application active le cluster dynamique {0}."},
        {"LZ_DeactivateDC", "DCPC0401I: Le contrôleur de démarrage différé de l''application désactive le cluster dynamique {0}."},
        {"LZ_DCMinIdleTime", "DCPC0403I: Le cluster dynamique {0} peut être désactivé si le délai d''inactivité dépasse {1} min."},
        {"LZ_DCMustBeActive", "DCPC0404I: Le cluster dynamique {0} ne peut plus être désactivé."}
    };

	/**
	 * ListResourceBundle calls this when the bundle is first used and caches the pairs in its own
	 * lookup table. Changes made to the array after that first lookup are not seen through
	 * getString or getObject.
	 */
	public Object[][] getContents() {
        // Returns the shared static array itself, not a copy.
        return resources;
        
    }
}
