/*
 * Supplies the French texts for the placement controller's log and status messages, each looked up
 * by a fixed key string that the calling code passes. ListResourceBundle calls getContents on the
 * first lookup and builds its key table from the static array. Later lookups are served from that
 * table and do not read the array again. Placeholders such as {0} and {1} stay in the texts as
 * written. They are filled in later by whatever formats the looked-up string, using the arguments
 * the caller supplies in index order.
 */
package com.ibm.apc.xd.changes.nls;

import java.util.ListResourceBundle;

/**
 * French message bundle for the com.ibm.apc.xd.changes.nls.Messages base name.
 * ResourceBundle.getBundle picks this class by its _fr suffix for French locales. A key missing
 * here is looked up in the parent bundle of the lookup chain, if one exists. If no bundle in the
 * chain has the key, getString throws MissingResourceException. Each key in the left column must
 * match, character for character, the key the calling code passes. Renaming a key here alone makes
 * that key fall back to the parent bundle or fail.
 */
public class Messages_fr extends ListResourceBundle
{

    /**
     * Returns the key and value pairs that ListResourceBundle turns into its lookup table. Every
     * inner array must hold exactly two elements: a String key first and its value second. A null
     * key or null value makes that first load throw NullPointerException. When a key appears
     * twice, the pair placed later in the array replaces the earlier one in the table, so the
     * earlier text is never returned.
     */
    public Object[][] getContents()
    {
        // This hands out the shared static array itself, not a copy. ListResourceBundle reads it
        // once, on the first lookup, and builds its own map from it. After that, changing the
        // array's contents does not change what an already loaded bundle returns.
        return resources;
    }

    private static final Object resources[][] = 
    {
        { "PC_Enabled", "DCPC0001I: Le contr\u00f4leur de positionnement d''application est activ\u00e9." }, 

        { "PC_Disabled", "DCPC0002I: Le contr\u00f4leur de positionnement d''application est d\u00e9sactiv\u00e9." }, 

        { "PC_Config1I", "DCPC0009I: Le contr\u00f4leur de positionnement d''application :minTimeBetweenPlacementChanges a \u00e9t\u00e9 r\u00e9gl\u00e9 sur {0} min." }, 

        { "PC_Config2I", "DCPC0010I: La valeur serverStateChangeTimeout a \u00e9t\u00e9 r\u00e9gl\u00e9e sur {0} min." }, 

        { "PC_Config3I", "DCPC0011I: La valeur approvalTimeout a \u00e9t\u00e9 r\u00e9gl\u00e9e sur {0} min." }, 

        { "PC_EnableErr", "DCPC0003E: L''erreur suivante s''est produite lors de la tentative d''activation du contr\u00f4leur de positionnement d''application : {0}. " }, 

        { "PC_LoopErr", "DCPC0006E: L''erreur suivante s''est produite lors d''une tentative de r\u00e9alisation de l''it\u00e9ration de commande : {0}. " }, 

        { "PC_BBFindErr", "DCPC0013E: Impossible de trouver le tableau d''affichage pour {0}. Le message d''erreur est le suivant : {1}. " }, 

        { "PC_BBFErr", "DCPC0014E: Impossible de trouver la fabrique de tableaux d''affichage. " }, 

        { "PC_RECOMPUTEI", "DCPC0012I: Un calcul de positionnement suppl\u00e9mentaire a \u00e9t\u00e9 initi\u00e9." }, 

        { "PC_PlacementChange", "DCPC0005I: Un changement de positionnement s''est produit. newPlacement={0}." }, 

        { "PC_MINPOLICYErr", "DCPC0050E: Impossible de respecter la strat\u00e9gie de nombre minimal d''instances pour le cluster dynamique {0} : nombre minimal d''instances = {1}, allou\u00e9es : {2}." }, 

        { "PC_NOSOLUTIONErr", "DCPC0051E: Les exigences de vitesse de la m\u00e9moire et de l''unit\u00e9 centrale ne peuvent \u00eatre respect\u00e9es." }, 

        { "BB_SubscribeFailed", "DCPC0015E: Impossible de proc\u00e9der \u00e0 l''abonnement au sujet suivant : cellule = {0}, noeud = {1}, message = {2}. " }, 

        { "PC_SERVER_MM_KEY", "DCPC0017I: Le contr\u00f4leur de positionnement d''application a mis le serveur {0} sur le noeud {1} en mode maintenance." }, 

        { "PC_SERVER_UNMM_KEY", "DCPC0018I: Le contr\u00f4leur de positionnement d''application a retir\u00e9 le serveur {0} sur le noeud {1} du mode maintenance." }, 

        { "PC_SERVER_NO_START_CONFIRMATION_KEY", "DCPC0019I: Le contr\u00f4leur de positionnement d''application n''a pas re\u00e7u de confirmation relative au d\u00e9marrage du serveur {0} sur le noeud {1} dans le d\u00e9lai d''exploitation du serveur indiqu\u00e9 dans la configuration du contr\u00f4leur de positionnement d''application.  " }, 

        { "PC_EXCEPTION", "DCPC0016E: Message = {0}. Trace de pile = {1}." }, 

        { "PC_GATE_CONNECT_SUCCESS", "DCPC0045I: Le contr\u00f4leur de positionnement d''application s''est connect\u00e9 \u00e0 un contr\u00f4leur distant {0}." }, 

        { "PC_GATE_CONNECT_FAIL", "DCPC0046W: Le contr\u00f4leur de positionnement d''application n''a pas r\u00e9ussi \u00e0 se connecter \u00e0 un contr\u00f4leur distant {0}." }, 

        { "PC_RealTimeWakeUp", "DCPC0119I: Le contr\u00f4leur de positionnement d''application a \u00e9t\u00e9 activ\u00e9 en vue de la r\u00e9vision d''un \u00e9v\u00e9nement dynamique." }, 

        { "PC_ServerRecomendation", "DCPC0120I: Le contr\u00f4leur de positionnement d''application recommande que le serveur {0} passe en mode {1} sur le noeud {2}.  Le mode d''exploitation du cluster dynamique {3} est {4}." }, 

        { "PC_VMRecomendation", "DCPC0134I: Le contr\u00f4leur de positionnement d''application recommande l''action suivante : {0} ressources." }, 

        { "PC_RecomendationExpire", "DCPC0121I: Le contr\u00f4leur de positionnement d''application a soumis une t\u00e2che au sous-syst\u00e8me de gestion des t\u00e2ches. Cette t\u00e2che va expirer \u00e0 {0}.  Le mode d''exploitation est {1}.  L''ID t\u00e2che est {2}." }, 

        { "PC_TaskDenied", "DCPC0122I: Le contr\u00f4leur de positionnement d''application a soumis une t\u00e2che qui a \u00e9t\u00e9 refus\u00e9e.  L''ID t\u00e2che est {0}." }, 

        { "PC_TaskExpired", "DCPC0124I: Le contr\u00f4leur de positionnement d''application a soumis une t\u00e2che qui a expir\u00e9.  L''ID t\u00e2che est {0}." }, 

        { "PC_TaskApproved", "DCPC0123I: Le contr\u00f4leur de positionnement d''application a re\u00e7u une approbation pour l''ID t\u00e2che {0}." }, 

        { "PC_TaskComplete", "DCPC0126I: Le contr\u00f4leur de positionnement d''application a termin\u00e9 d''effectuer une modification pour l''ID t\u00e2che {0}.  Modifications en attente : {1}.  T\u00e2ches en attente : {2}." }, 

        { "PC_TaskCompleteErr", "DCPC0127W: Le contr\u00f4leur de positionnement d''application a termin\u00e9 d''effectuer une modification pour l''ID t\u00e2che {0} avec des erreurs.  Modifications en attente : {1}.  T\u00e2ches en attente : {2}." }, 

        { "PC_TaskSource", "DCPC0125I: Le contr\u00f4leur de positionnement d''application va soumettre des t\u00e2ches \u00e0 partir de l''emplacement actif {0}." }, 

        { "PC_TaskStatusSubmit_Err", "DCPC0107E: L''erreur suivante s''est produite lors d''une tentative de soumission du statut de la t\u00e2che au contr\u00f4leur de t\u00e2che : erreur={0}." }, 

        { "PC_TaskSubmit_Err", "DCPC0106E: L''erreur suivante s''est produite lors d''une tentative de soumission d''une t\u00e2che au contr\u00f4leur de t\u00e2che :erreur={0}." }, 

        { "PC_StartInstance_Err", "DCPC0104E: Des erreurs se sont produites lors de la tentative de d\u00e9marrage de ClusterDynamique={0}, noeud={1}, membre={2} erreur={3}." }, 

        { "PC_StopInstance_Err", "DCPC0105E: Des erreurs se sont produites lors de la tentative d''arr\u00eat de ClusterDynamique={0}, Noeud={1}, membre={2} erreur={3}." }, 

        { "PC_AP_STATUS_TIMEOUT_KEY", "DCPC0101E: Le plan de positionnement n''a pas \u00e9t\u00e9 approuv\u00e9 dans les d\u00e9lais." }, 

        { "PC_AP_STATUS_COMPLETE_KEY", "DCPC0102I: Positionnement termin\u00e9." }, 

        { "PC_AP_STATUS_ABORTED_KEY", "DCPC0103E: Positionnement abandonn\u00e9." }, 

        { "PC_StateChange", "DCPC0150I: Le contr\u00f4leur de positionnement d''application a d\u00e9tect\u00e9 un changement d''\u00e9tat de ressource.  Ressource={0}  Etat={1}  {2}  {3}      " }, 

        { "PC_ActionPlanFailedToCreate", "DCPC0332E: Le contr\u00f4leur de positionnement d''application ne peut pas cr\u00e9er de plan d''action.  Ressource=\"{0}\"  Raison=\"{1}\"." }, 

        { "PC_ChangeGoal", "DCPC0301I: Le contr\u00f4leur de positionnement d''application a d\u00e9tect\u00e9 que les objectifs de la strat\u00e9gie de service n''ont pas \u00e9t\u00e9 ou ne seront pas respect\u00e9s pour les classes de service suivantes : \"{0}\".  Modifiez le positionnement des instances de cluster dynamique pour conserver les performances du niveau de service appropri\u00e9es. R\u00e9visez la r\u00e8gle de modification du positionnement des instances de cluster dynamique dans le plan d''action.  Le cluster dynamique est en mode supervis\u00e9." }, 

        { "PC_ChangeBalance", "DCPC0302I: Le contr\u00f4leur de positionnement d''application a d\u00e9tect\u00e9 un d\u00e9s\u00e9quilibre dans les performances du niveau de service parmi les classes de service. Modifiez le positionnement des instances de cluster dynamique pour \u00e9quilibrer les performances du niveau de service parmi les classes de service n\u00e9cessitant des ressources suppl\u00e9mentaires : \"{1}\" et celles pouvant \u00e9conomiser des ressources : \"{0}\". R\u00e9visez la r\u00e8gle de modification du positionnement des instances de cluster dynamique dans le plan d''action.  Le cluster dynamique est en mode supervis\u00e9." }, 

        { "PC_ChangeCapacity", "DCPC0303I: Le contr\u00f4leur de positionnement d''application a d\u00e9tect\u00e9 que des ressources suppl\u00e9mentaires peuvent \u00eatre allou\u00e9es aux classes de service suivantes : \"{0}\". Bien qu''aucune de ces classes de service ne semble violer les objectifs de la r\u00e8gle de service, le positionnement des instances de cluster dynamique peut \u00eatre modifi\u00e9 pour am\u00e9liorer les performances du niveau de service. R\u00e9visez la r\u00e8gle de modification du positionnement des instances de cluster dynamique dans le plan d''action.  Le cluster dynamique est en mode supervis\u00e9." }, 

        { "PC_ChangeMinMaxPolicy", "DCPC0304I: Le contr\u00f4leur de positionnement d''application a d\u00e9tect\u00e9 que les clusters dynamiques \"{0}\" n''ex\u00e9cutent pas le nombre requis d''instances de cluster dynamique conform\u00e9ment \u00e0 la configuration.  Modifiez le positionnement des instances de cluster dynamique pour garantir que les nombres minimal et maximal d''instances sont respect\u00e9s. R\u00e9visez la r\u00e8gle de modification du positionnement des instances de cluster dynamique dans le plan d''action.  Le cluster dynamique est en mode supervis\u00e9." }, 

        { "PC_ChangeNodeUtilization", "DCPC0305I: Le contr\u00f4leur de positionnement d''application a d\u00e9tect\u00e9 que les valeurs d''utilisation de l''UC d\u00e9passent les seuils sp\u00e9cifi\u00e9s sur les noeuds : \"{0}\".  Modifiez le positionnement des instances de cluster dynamique pour transf\u00e9rer la charge de travail sur d''autres noeuds. R\u00e9visez la r\u00e8gle de modification du positionnement des instances de cluster dynamique dans le plan d''action.  Le cluster dynamique est en mode supervis\u00e9." }, 

        { "PC_ChangeGoalAut", "DCPC0306I: Le contr\u00f4leur de positionnement d''application a d\u00e9tect\u00e9 que les objectifs de la strat\u00e9gie de service n''ont pas \u00e9t\u00e9 ou ne seront pas respect\u00e9s pour les classes de services suivantes : \"{0}\".  Modifiez le positionnement des instances de cluster dynamique pour conserver les performances du niveau de service appropri\u00e9es. R\u00e9visez la r\u00e8gle utilis\u00e9e pour modifier automatiquement le positionnement des instances de cluster dynamique dans le plan d''action.  Le cluster dynamique est en mode automatique." }, 

        { "PC_ChangeBalanceAut", "DCPC0307I: Le contr\u00f4leur de positionnement d''application a d\u00e9tect\u00e9 un d\u00e9s\u00e9quilibre dans les performances du niveau de service parmi les classes de service. Modifiez le positionnement des instances de cluster dynamique pour \u00e9quilibrer les performances du niveau de service parmi les classes de service n\u00e9cessitant des ressources suppl\u00e9mentaires : \"{1}\" et celles pouvant \u00e9conomiser des ressources : \"{0}\". R\u00e9visez la r\u00e8gle utilis\u00e9e pour modifier automatiquement le positionnement des instances de cluster dynamique dans le plan d''action.  Le cluster dynamique est en mode automatique." }, 

        { "PC_ChangeCapacityAut", "DCPC0308I: Le contr\u00f4leur de positionnement d''application a d\u00e9tect\u00e9 que des ressources suppl\u00e9mentaires peuvent \u00eatre allou\u00e9es \u00e0 ces classes de service : \"{0}\". Bien qu''aucune de ces classes de service ne semble violer les objectifs de la r\u00e8gle de service, le positionnement des instances de cluster dynamique peut \u00eatre modifi\u00e9 pour am\u00e9liorer les performances du niveau de service.  R\u00e9visez la r\u00e8gle utilis\u00e9e pour modifier automatiquement le positionnement des instances de cluster dynamique dans le plan d''action.  Le cluster dynamique est en mode automatique." }, 

        { "PC_ChangeMinMaxPolicyAut", "DCPC0309I: Le contr\u00f4leur de positionnement d''application a d\u00e9tect\u00e9 que les clusters dynamiques \"{0}\" n''ex\u00e9cutent pas le nombre requis d''instances de cluster dynamique conform\u00e9ment \u00e0 la configuration.  Modifiez le positionnement des instances de cluster dynamique pour garantir que les nombres minimal et maximal d''instances sont respect\u00e9s. R\u00e9visez la r\u00e8gle utilis\u00e9e pour modifier automatiquement le positionnement des instances de cluster dynamique dans le plan d''action.  Le cluster dynamique est en mode automatique." }, 

        { "PC_ChangeNodeUtilizationAut", "DCPC0310I: Le contr\u00f4leur de positionnement d''application a d\u00e9tect\u00e9 que les valeurs d''utilisation de l''UC d\u00e9passent les seuils sp\u00e9cifi\u00e9s sur les noeuds : \"{0}\".  Modifiez le positionnement des instances de cluster dynamique pour transf\u00e9rer la charge de travail sur d''autres noeuds. R\u00e9visez la r\u00e8gle utilis\u00e9e pour modifier automatiquement le positionnement des instances de cluster dynamique dans le plan d''action.  Le cluster dynamique est en mode automatique." }, 

        { "PC_ChangeNodeMemory", "DCPC0311I: Le contr\u00f4leur de positionnement a d\u00e9tect\u00e9 que les valeurs d''utilisation de la m\u00e9moire d\u00e9passent les seuils s\u00e9pcifi\u00e9s sur les noeuds : \"{0}\".  Modifiez le positionnement des instances de cluster dynamique pour \u00e9quilibrer l''utilisation de la m\u00e9moire entre les noeuds. R\u00e9visez la r\u00e8gle de modification du positionnement des instances de cluster dynamique dans le plan d''action.  Le cluster dynamique est en mode supervis\u00e9." }, 

        { "PC_ChangeNodeMemoryAut", "DCPC0312I: Le contr\u00f4leur de positionnement d''application a d\u00e9tect\u00e9 que les valeurs d''utilisation de la m\u00e9moire d\u00e9passent les seuils sur les noeuds : \"{0}\".  Modifiez le positionnement des instances de cluster dynamique pour \u00e9quilibrer l''utilisation de la m\u00e9moire entre les noeuds. R\u00e9visez la r\u00e8gle utilis\u00e9e pour modifier automatiquement le positionnement des instances de cluster dynamique dans le plan d''action.  Le cluster dynamique est en mode automatique." }, 

        { "PC_ChangeVMAddRemove", "DCPC0334I: Le contr\u00f4leur de positionnement d''application a d\u00e9tect\u00e9 que l''action doit \u00eatre termin\u00e9e sur la cellule \"{0}\" : ressources \"{1}\". R\u00e9visez la r\u00e8gle utilis\u00e9e pour modifier automatiquement le positionnement des machines virtuelles dans le plan d''action.  La propri\u00e9t\u00e9 personnalis\u00e9e a \u00e9t\u00e9 d\u00e9finie sur le mode automatique." }, 

        { "PC_ChangeVMAddRemoveAut", "DCPC0333I: Le contr\u00f4leur de positionnement d''application a d\u00e9tect\u00e9 qu''une action doit \u00eatre termin\u00e9e sur la cellule \"{0}\" : \"{1}\" ressources. R\u00e9visez la r\u00e8gle utilis\u00e9e pour modifier automatiquement le positionnement des machines virtuelles dans le plan d''action.  La propri\u00e9t\u00e9 personnalis\u00e9e a \u00e9t\u00e9 d\u00e9finie sur le mode automatique." }, 

        { "PC_DCChangeCommanCall", "DCPC0132I: Le contr\u00f4leur de positionnement d''application a \u00e9mis la commande {0} pour l''ID t\u00e2che {1} sur le serveur {2} qui va expirer \u00e0 {3}. " }, 

        { "PC_VMChangeCommanCall", "DCPC0135I: Le contr\u00f4leur de positionnement d''application a \u00e9mis la commande {0} pour l''ID t\u00e2che {1} sur la/les cellule(s) {2} qui va/vont expirer \u00e0 {3}. " }, 

        { "PC_DCChangeCommanReturn", "DCPC0133I: Le contr\u00f4leur de positionnement d''application a re\u00e7u le statut de la commande {0} pour l''ID t\u00e2che {1} sur le serveur {2}. r\u00e9ussite = {3}" }, 

        { "PC_VMChangeCommandReturn", "DCPC0136I: Le contr\u00f4leur de positionnement d''application a re\u00e7u le statut de la commande {0} pour l''ID t\u00e2che {1} sur la/les cellule(s) {2}. r\u00e9ussite = {3}" }, 

        { "PC_DCConfigChanged", "DCPC0131I: Le contr\u00f4leur de positionnement d''application a d\u00e9tect\u00e9 une modification de la configuration pour le cluster dynamique {0}.  Nom_propri\u00e9t\u00e9 = {1} Ancienne_valeur = {2} Nouvelle_valeur = {3}" }, 

        { "PC_FindBestNotNeeded", "DCPC0130I: Le syst\u00e8me a demand\u00e9 au contr\u00f4leur de placement d''application de trouver un autre emplacement pour ex\u00e9cuter le serveur {0}, mais aucun emplacement de rechange n''est requis.  Le serveur peut \u00eatre arr\u00eat\u00e9 ou plac\u00e9 en mode maintenance." }, 

        { "PC_FindBestNoVacancy", "DCPC0128W: Le syst\u00e8me a demand\u00e9 au contr\u00f4leur de positionnement d''application de trouver un autre emplacement pour ex\u00e9cuter le serveur {0}, mais aucun emplacement de rechange n''est disponible." }, 

        { "PC_FindBestVacancy", "DCPC0129I: Le syst\u00e8me a demand\u00e9 au contr\u00f4leur de positionnement d''application de trouver un autre emplacement pour ex\u00e9cuter le serveur {0} et l''emplacement de rechange disponible est {1}." }, 

        { "PC_FailedStartAdd", "DCPC0140W: Le contr\u00f4leur de positionnement d''application a ajout\u00e9 le serveur {0} \u00e0 la liste de d\u00e9marrage d''\u00e9chec. Un d\u00e9marrage manuel peut \u00eatre requis. L''ID t\u00e2che d''origine \u00e9tait {1}.  {2}" }, 

        { "PC_FailedStartRemove", "DCPC0141I: Le contr\u00f4leur de positionnement d''application a supprim\u00e9 le serveur {0} de la liste de d\u00e9marrage d''\u00e9chec. L''ID t\u00e2che d''origine \u00e9tait {1}.  {2}" }, 

        { "PC_MaintModeStatus", "DCPC0142I: Le contr\u00f4leur de positionnement d''application a d\u00e9tect\u00e9 une op\u00e9ration {0} avec la s\u00e9quence de notification {1} pour {2} avec un nombre de changement de {3}. {4}" }, 

        { "PC_MaintModeStatus2", "DCPC0143I: Le contr\u00f4leur de positionnement d''application a envoy\u00e9 une s\u00e9quence de notification {0}." }, 

        { "PC_PLACEMAP_DUMP", "DCPC0331I: Le contr\u00f4leur de positionnement d''application {0} est {1}" }, 

        { "PC_ELASTICITY", "DCPC0020I: Le contr\u00f4leur de positionnement d''application a d\u00e9fini l''\u00e9lasticit\u00e9 sur {0}." }, 

        { "PC_ELASTICITY_MODE", "DCPC0021I: Le contr\u00f4leur de positionnement d''application a d\u00e9fini le mode d''\u00e9lasticit\u00e9 sur {0}." }, 

        { "PC_ELASTICITY_TIMEOUT", "DCPC0022I: Le contr\u00f4leur de positionnement d''application a d\u00e9fini le d\u00e9lai d''expiration de l''op\u00e9ration d''\u00e9lasticit\u00e9 sur {0}." }, 

        { "APC_UP", "DCPC0500I: Le contr\u00f4leur de positionnement d''application est op\u00e9rationnel." }, 

        { "APC_CoreDump", "DCPC0501I: L''ensemble complet d''\u00e9tats pour un contr\u00f4leur de positionnement d''application op\u00e9rationnel est : {0}" }, 

        { "APC_CoreDumpErr", "DCPC0502E: L''ensemble complet d''\u00e9tats pour un contr\u00f4leur de positionnement d''application ne fonctionnant pas correctement est : {0} " }, 

        { "APC_Predictor", "DCPC0503I: Le pr\u00e9dicteur du contr\u00f4leur de positionnement d''application est : {0}" }, 

        { "LZ_ActivateDC", "DCPC0400I: Le contr\u00f4leur de d\u00e9marrage diff\u00e9r\u00e9 de l''application a d\u00e9tect\u00e9 une activit\u00e9 pour le cluster dynamique {0}." }, 

        { "LZ_DeactivateDC", "DCPC0401I: Le contr\u00f4leur de d\u00e9marrage diff\u00e9r\u00e9 de l''application va autoriser la d\u00e9sactivation des instances {0} du cluster dynamique si des ressources sont requises par d''autres clusters dynamiques." }, 

        { "LZ_DCStateNotFound", "DCPC0402E: Le contr\u00f4leur de d\u00e9marrage diff\u00e9r\u00e9 n''a pas pu localiser et mettre \u00e0 jour le statut du cluster dynamique {0}." }, 

        { "LZ_DCMinIdleTime", "DCPC0403I: Le cluster dynamique {0} peut \u00eatre d\u00e9sactiv\u00e9 si le d\u00e9lai d''inactivit\u00e9 d\u00e9passe {1} mn." }, 

        { "LZ_DCMustBeActive", "DCPC0404I: Le cluster dynamique {0} ne peut plus \u00eatre d\u00e9sactiv\u00e9 en raison de son inactivit\u00e9." }, 

        { "PC_NO_EXPLANATION", "DCPC0399W: Une modification de positionnement a \u00e9t\u00e9 caus\u00e9e par une condition inexpliqu\u00e9e. Donn\u00e9es suppl\u00e9mentaires = {0}." }, 

        { "PC_ChangeIsolation", "DCPC0317I: Le contr\u00f4leur de positionnement d''application a d\u00e9tect\u00e9 que ces clusters dynamiques \"{0}\" ne respectent pas une strat\u00e9gie d''isolation configur\u00e9e. R\u00e9visez la r\u00e8gle de modification du positionnement des instances de cluster dynamique dans le plan d''action.  Le mode d''exploitation du cluster dynamique est r\u00e9gl\u00e9 sur supervis\u00e9." }, 

        { "PC_ChangeIsolationAut", "DCPC0318I: Le contr\u00f4leur de positionnement d''application a d\u00e9tect\u00e9 que ces clusters dynamiques \"{0}\" ne respectent pas une strat\u00e9gie d''isolation configur\u00e9e. R\u00e9visez la strat\u00e9gie de modification automatique du positionnement des instances de cluster dynamique dans le plan d''action.  Le mode d''exploitation du cluster dynamique est r\u00e9gl\u00e9 sur automatique." }, 

        { "PC_ChangeLazyStartStop", "DCPC0315I: Le contr\u00f4leur de positionnement d''application a d\u00e9tect\u00e9 que le cluster dynamique suivant configur\u00e9 pour une activation/d\u00e9sactivation diff\u00e9r\u00e9e doit \u00eatre trait\u00e9 en raison d''une activit\u00e9 ou d''une inactivit\u00e9 r\u00e9cente : \"{0}\".  Le mode d''exploitation du cluster dynamique est r\u00e9gl\u00e9 sur supervis\u00e9." }, 

        { "PC_ChangeLazyStartStopAut", "DCPC0316I: Le contr\u00f4leur de positionnement d''application a d\u00e9tect\u00e9 que le cluster dynamique suivant configur\u00e9 pour une activation/d\u00e9sactivation diff\u00e9r\u00e9e doit \u00eatre trait\u00e9 en raison d''une activit\u00e9 ou d''une inactivit\u00e9 r\u00e9cente : \"{0}\".  Le mode d''exploitation du cluster dynamique est r\u00e9gl\u00e9 sur automatique." }, 

        { "PC_ChangeMaxAbove", "DCPC0323I: Le contr\u00f4leur de positionnement d''application a d\u00e9tect\u00e9 que les clusters dynamiques \"{0}\" ne respectent pas les restrictions associ\u00e9es \u00e0 la colocalisation des travaux \u00e0 ex\u00e9cution longue et aux charges de travail. R\u00e9visez la r\u00e8gle de modification du positionnement des instances de cluster dynamique dans le plan d''action.  Le mode d''exploitation du cluster dynamique est r\u00e9gl\u00e9 sur supervis\u00e9." }, 

        { "PC_ChangeMaxAboveAut", "DCPC0324I: Le contr\u00f4leur de positionnement d''application a d\u00e9tect\u00e9 que les clusters dynamiques \"{0}\" ne respectent pas les restrictions associ\u00e9es \u00e0 la colocalisation des travaux \u00e0 ex\u00e9cution longue et aux charges de travail. R\u00e9visez la strat\u00e9gie de modification automatique du positionnement des instances de cluster dynamique dans le plan d''action.  Le mode d''exploitation du cluster dynamique est r\u00e9gl\u00e9 sur automatique." }, 

        { "PC_ChangeAllocation", "DCPC0319I: Le contr\u00f4leur de positionnement d''application a d\u00e9tect\u00e9 que l''ex\u00e9cution de certaines instances du cluster dynamique \"{0}\" ne se d\u00e9roule pas correctement sur un noeud. R\u00e9visez la r\u00e8gle de modification du positionnement des instances de cluster dynamique dans le plan d''action.  Le mode d''exploitation du cluster dynamique est r\u00e9gl\u00e9 sur supervis\u00e9." }, 

        { "PC_ChangeAllocationAut", "DCPC0320I: Le contr\u00f4leur de positionnement d''application a d\u00e9tect\u00e9 que l''ex\u00e9cution de certaines instances du cluster dynamique \"{0}\" ne se d\u00e9roule pas correctement sur un noeud. R\u00e9visez la strat\u00e9gie de modification automatique du positionnement des instances de cluster dynamique dans le plan d''action.  Le mode d''exploitation du cluster dynamique est r\u00e9gl\u00e9 sur automatique." }, 

        { "PC_ChangePerf", "DCPC0321I: Le contr\u00f4leur de positionnement d''application a d\u00e9tect\u00e9 qu''une r\u00e9affectation des instances de cluster dynamique peut permettre d''am\u00e9liorer les performances du syst\u00e8me. R\u00e9visez la r\u00e8gle de modification du positionnement des instances de cluster dynamique dans le plan d''action.  Le mode d''exploitation du cluster dynamique est r\u00e9gl\u00e9 sur supervis\u00e9." }, 

        { "PC_ChangePerfAut", "DCPC0322I: Le contr\u00f4leur de positionnement d''application a d\u00e9tect\u00e9 qu''une r\u00e9affectation des instances de cluster dynamique peut permettre d''am\u00e9liorer les performances du syst\u00e8me. R\u00e9visez la strat\u00e9gie de modification automatique du positionnement des instances de cluster dynamique dans le plan d''action.  Le mode d''exploitation du cluster dynamique est r\u00e9gl\u00e9 sur automatique." }, 

        { "PC_ChangeLazyStart", "DCPC0325I: Le contr\u00f4leur de positionnement d''application a d\u00e9tect\u00e9 que le cluster dynamique suivant configur\u00e9 pour une activation diff\u00e9r\u00e9e doit \u00eatre trait\u00e9 en raison d''une activit\u00e9 r\u00e9cente. \"{0}\".  Le mode d''exploitation du cluster dynamique est r\u00e9gl\u00e9 sur supervis\u00e9." }, 

        { "PC_ChangeLazyStartAut", "DCPC0326I: Le contr\u00f4leur de positionnement d''application a d\u00e9tect\u00e9 que le cluster dynamique suivant configur\u00e9 pour une activation diff\u00e9r\u00e9e doit \u00eatre trait\u00e9 en raison d''une activit\u00e9 r\u00e9cente. \"{0}\".  Le mode d''exploitation du cluster dynamique est r\u00e9gl\u00e9 sur automatique." }, 

        { "PC_ChangeLazyStop", "DCPC0327I: Le contr\u00f4leur de positionnement d''application a d\u00e9tect\u00e9 que le cluster dynamique suivant configur\u00e9 pour une activation diff\u00e9r\u00e9e doit \u00eatre trait\u00e9 en raison d''une insuffisance r\u00e9cente des ressources. \"{0}\".  Le mode d''exploitation du cluster dynamique est r\u00e9gl\u00e9 sur supervis\u00e9." }, 

        { "PC_ChangeLazyStopAut", "DCPC0328I: Le contr\u00f4leur de positionnement d''application a d\u00e9tect\u00e9 que le cluster dynamique suivant configur\u00e9 pour une activation diff\u00e9r\u00e9e doit \u00eatre trait\u00e9 en raison d''une insuffisance r\u00e9cente des ressources. \"{0}\".  Le mode d''exploitation du cluster dynamique est r\u00e9gl\u00e9 sur automatique." }, 

        { "PC_ChangeIdleStop", "DCPC0329I: Le contr\u00f4leur de positionnemeent d''application a d\u00e9tect\u00e9 que le cluster dynamique suivant, configur\u00e9 pour un arr\u00eat inactif, doit \u00eatre trait\u00e9. \"{0}\".  Le mode d''exploitation du cluster dynamique est r\u00e9gl\u00e9 sur supervis\u00e9." }, 

        { "PC_ChangeIdleStopAut", "DCPC0330I: Le contr\u00f4leur de positionnement d''application a d\u00e9tect\u00e9 que le cluster dynamique suivant, configur\u00e9 pour un arr\u00eat inactif, doit \u00eatre trait\u00e9. \"{0}\".  Le mode d''exploitation du cluster dynamique est r\u00e9gl\u00e9 sur automatique." }, 
    };
}
