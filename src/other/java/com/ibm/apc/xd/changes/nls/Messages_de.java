/*
 * Supplies German message templates to Java's resource bundle lookup, keyed by symbolic names. The
 * class name ends in _de, so ResourceBundle.getBundle picks this class when a German locale is
 * requested for the base name com.ibm.apc.xd.changes.nls.Messages. The static resources table is
 * the single source of data, and getContents hands it to ListResourceBundle. ListResourceBundle
 * reads that table when a key is first looked up and then answers getString and getObject calls
 * for the bundle.
 */
package com.ibm.apc.xd.changes.nls;

import java.util.ListResourceBundle;

/**
 * Extending ListResourceBundle means this class only needs to supply key/value pairs. Locale
 * matching and key lookup come from the JDK, and getKeys lists the keys from the table. The bundle
 * needs a public no-argument constructor so that ResourceBundle.getBundle can create it by
 * reflection. The implicit default constructor meets that need, so adding a constructor with
 * parameters and no no-argument one would stop the bundle from loading.
 */
public class Messages_de extends ListResourceBundle {

	/**
	 * ListResourceBundle declares this method protected, and widening it to public is legal in an
	 * override. The method has no state of its own. Each call returns the same static array rather
	 * than building a new one. The superclass copies the pairs into its own lookup map when a key
	 * is first requested, so the order of rows in the table has no effect on lookups.
	 */
	public Object[][] getContents() {
		// Every row must be a two-element array holding a String key first and a non-null value
		// second. ListResourceBundle throws NullPointerException when it loads a row with a null
		// key or value, and a missing second element would break loading with an index error. If
		// two rows shared a key, the later row would overwrite the earlier one in the lookup map
		// without any error.
		return resources;
	}

    private static final Object[][] resources = {

        {"APC_CoreDump", "DCPC0501I: Der vollst\u00E4ndige Statussatz f\u00FCr einen vitalen Controller f\u00FCr die Verteilung von Anwendungen ist wie folgt: {0}" },
        {"APC_CoreDumpErr", "DCPC0502E: Der vollst\u00E4ndige Statussatz f\u00FCr einen nicht vitalen Controller f\u00FCr die Verteilung von Anwendungen ist wie folgt: {0}" },
        {"APC_UP", "DCPC0500I: Der Controller f\u00FCr die Verteilung von Anwendungen f\u00FCr Extended Deployment ist betriebsbereit." },
        {"BB_SubscribeFailed", "DCPC0015E: Controller f\u00FCr die Verteilung von Anwendungen: Topic konnte nicht subskribiert werden: Zelle = {0}, Knoten = {1}, Nachricht = {2}." },
        {"LZ_ActivateDC", "DCPC0400I: Der Controller f\u00FCr den verz\u00F6gerten Start von Anwendungen aktiviert den dynamischen Cluster {0}." },
        {"LZ_DCMinIdleTime", "DCPC0403I: Der dynamische Cluster {0} kann nach einer Leerlaufzeit von mehr als {1} Minuten inaktiviert werden." },
        {"LZ_DCMustBeActive", "DCPC0404I: Der dynamische Cluster {0} kann nicht mehr inaktiviert werden." },
        {"LZ_DCStateNotFound", "DCPC0402E: Der Controller f\u00FCr den verz\u00F6gerten Start von Anwendungen konnte den Status des dynamischen Cluster {0} nicht bestimmen und aktualisieren." },
        {"LZ_DeactivateDC", "DCPC0401I: Der Controller f\u00FCr den verz\u00F6gerten Start von Anwendungen inaktiviert den dynamischen Cluster {0}." },
        {"PC_AP_STATUS_ABORTED_KEY", "DCPC0103E: Verteilung abgebrochen." },
        {"PC_AP_STATUS_COMPLETE_KEY", "DCPC0102I: Verteilung abgeschlossen." },
        {"PC_AP_STATUS_TIMEOUT_KEY", "DCPC0101E: Der Verteilungsplan wurde nicht rechtzeitig genehmigt." },
        {"PC_BBFErr", "DCPC0014E: Controller f\u00FCr die Verteilung von Anwendungen: Bulletin-Board-Factory nicht gefunden." },
        {"PC_BBFindErr", "DCPC0013E: Controller f\u00FCr die Verteilung von Anwendungen: Bulletin-Board f\u00FCr {0} nicht gefunden. Fehlernachricht: {1}" },
        {"PC_ChangeBalance", "DCPC0302I: Der Controller f\u00FCr die Verteilung von Anwendungen hat ein Ungleichgewicht bez\u00FCglich der Leistung f\u00FCr das Serviceziel bei den Serviceklassen festgestellt. \u00C4ndern Sie die Verteilung der dynamischen Cluster-Instanzen, um eine ausgewogene Leistung f\u00FCr die Serviceklassen, die zus\u00E4tzliche Ressourcen ben\u00F6tigen (\"{1}\"), und die Klassen, die Ressourcen er\u00FCbrigen k\u00F6nnen (\"{0}\") zu erreichen. \u00DCberpr\u00FCfen Sie die Strategie f\u00FCr das \u00C4ndern der Verteilung dynamischer Cluster-Instanzen im Aktionsplan." },
        {"PC_ChangeBalanceAut", "DCPC0307I: Der Controller f\u00FCr die Verteilung von Anwendungen hat ein Ungleichgewicht bez\u00FCglich der Leistung f\u00FCr das Serviceziel bei den Serviceklassen festgestellt. \u00C4ndern Sie die Verteilung der dynamischen Cluster-Instanzen, um eine ausgewogene Leistung f\u00FCr die Serviceklassen, die zus\u00E4tzliche Ressourcen ben\u00F6tigen (\"{1}\"), und die Klassen, die Ressourcen er\u00FCbrigen k\u00F6nnen (\"{0}\") zu erreichen. \u00DCberpr\u00FCfen Sie die Strategie f\u00FCr das automatische \u00C4ndern der Verteilung dynamischer Cluster-Instanzen im Aktionsplan." },
        {"PC_ChangeCapacity", "DCPC0303I: Der Controller f\u00FCr die Verteilung von Anwendungen hat festgestellt, dass den folgenden Serviceklassen zus\u00E4tzliche Ressourcen zugeordnet werden k\u00F6nnen: \"{0}\". Obwohl keine der Serviceklassen im Verdacht steht, gegen die Ziele der Service-Policy zu versto\u00DFen, kann die Verteilung der dynamischen Cluster-Instanzen ge\u00E4ndert werden, um die Leistung auf Serviceebene zu verbessern. \u00DCberpr\u00FCfen Sie die Strategie f\u00FCr das \u00C4ndern der Verteilung dynamischer Cluster-Instanzen im Aktionsplan." },
        {"PC_ChangeCapacityAut", "DCPC0308I: Der Controller f\u00FCr die Verteilung von Anwendungen hat festgestellt, dass den folgenden Serviceklassen zus\u00E4tzliche Ressourcen zugeordnet werden k\u00F6nnen: \"{0}\". Obwohl keine der Serviceklassen im Verdacht steht, gegen die Ziele der Service-Policy zu versto\u00DFen, kann die Verteilung der dynamischen Cluster-Instanzen ge\u00E4ndert werden, um die Leistung auf Serviceebene zu verbessern. \u00DCberpr\u00FCfen Sie die Strategie f\u00FCr das automatische \u00C4ndern der Verteilung dynamischer Cluster-Instanzen im Aktionsplan." },
        {"PC_ChangeGoal", "DCPC0301I: Der Controller f\u00FCr die Verteilung von Anwendungen hat einen Versto\u00DF gegen die in der Service-Policy definierten Ziele durch die folgenden Serviceklassen festgestellt: \"{0}\". \u00C4ndern Sie die Verteilung der Instanzen des dynamischen Cluster, um die gew\u00FCnschte Leistung f\u00FCr das Serviceziel aufrecht zu erhalten. \u00DCberpr\u00FCfen Sie die Strategie f\u00FCr das \u00C4ndern der Verteilung dynamischer Cluster-Instanzen im Aktionsplan." },
        {"PC_ChangeGoalAut", "DCPC0306I: Der Controller f\u00FCr die Verteilung von Anwendungen hat einen Versto\u00DF gegen die in der Service-Policy definierten Ziele durch die folgenden Serviceklassen festgestellt: \"{0}\". \u00C4ndern Sie die Verteilung der Instanzen des dynamischen Cluster, um die gew\u00FCnschte Leistung f\u00FCr das Serviceziel aufrecht zu erhalten. \u00DCberpr\u00FCfen Sie die Strategie f\u00FCr das automatische \u00C4ndern der Verteilung dynamischer Cluster-Instanzen im Aktionsplan." },
        {"PC_ChangeMinMaxPolicy", "DCPC0304I: Der Controller f\u00FCr die Verteilung von Anwendungen hat festgestellt, dass die dynamischen Cluster \"{0}\" nicht die erforderliche Anzahl von Instanzen ausf\u00FChren, die in der Konfiguration definiert ist. \u00C4ndern Sie die Verteilung der dynamischen Cluster-Instanzen, um sicherzustellen, dass die Vorgaben f\u00FCr Mindest- und Maximalanzahl der Instanzen erf\u00FCllt sind. \u00DCberpr\u00FCfen Sie die Strategie f\u00FCr das \u00C4ndern der Verteilung dynamischer Cluster-Instanzen im Aktionsplan." },
        {"PC_ChangeMinMaxPolicyAut", "DCPC0309I: Der Controller f\u00FCr die Verteilung von Anwendungen hat festgestellt, dass die dynamischen Cluster \"{0}\" nicht die erforderliche Anzahl von Instanzen ausf\u00FChren, die in der Konfiguration definiert ist. \u00C4ndern Sie die Verteilung der dynamischen Cluster-Instanzen, um sicherzustellen, dass die Vorgaben f\u00FCr Mindest- und Maximalanzahl der Instanzen erf\u00FCllt sind. \u00DCberpr\u00FCfen Sie die Strategie f\u00FCr das automatische \u00C4ndern der Verteilung dynamischer Cluster-Instanzen im Aktionsplan." },
        {"PC_ChangeNodeMemory", "DCPC0311I: Der Controller f\u00FCr die Verteilung von Anwendungen hat festgestellt, dass die Werte f\u00FCr die Speicherbelegung auf den folgenden Knoten die Schwellenwerte \u00FCberschreiten: \"{0}\". \u00C4ndern Sie die Verteilung dynamischer Cluster-Instanzen, um die Speicherbelegung auf den Knoten auszugleichen. \u00DCberpr\u00FCfen Sie die Strategie f\u00FCr das \u00C4ndern der Verteilung dynamischer Cluster-Instanzen im Aktionsplan." },
        {"PC_ChangeNodeMemoryAut", "DCPC0312I: Der Controller f\u00FCr die Verteilung von Anwendungen hat festgestellt, dass die Werte f\u00FCr die Speicherbelegung auf den folgenden Knoten die Schwellenwerte \u00FCberschreiten: \"{0}\". \u00C4ndern Sie die Verteilung dynamischer Cluster-Instanzen, um die Speicherbelegung auf den Knoten auszugleichen. \u00DCberpr\u00FCfen Sie die Strategie f\u00FCr das automatische \u00C4ndern der Verteilung dynamischer Cluster-Instanzen im Aktionsplan." },
        {"PC_ChangeNodeUtilization", "DCPC0305I: Der Controller f\u00FCr die Verteilung von Anwendungen hat festgestellt, dass die Werte f\u00FCr die CPU-Auslastung die f\u00FCr die folgenden Knoten definierten Grenzwerte \u00FCberschreiten: \"{0}\". \u00C4ndern Sie die Verteilung der dynamischen Cluster-Instanzen, um die Arbeitslast auf andere Knoten zu \u00FCbertragen. \u00DCberpr\u00FCfen Sie die Strategie f\u00FCr das \u00C4ndern der Verteilung dynamischer Cluster-Instanzen im Aktionsplan." },
        {"PC_ChangeNodeUtilizationAut", "DCPC0310I: Der Controller f\u00FCr die Verteilung von Anwendungen hat festgestellt, dass die Werte f\u00FCr die CPU-Auslastung die f\u00FCr die folgenden Knoten definierten Grenzwerte \u00FCberschreiten: \"{0}\". \u00C4ndern Sie die Verteilung der dynamischen Cluster-Instanzen, um die Arbeitslast auf andere Knoten zu \u00FCbertragen. \u00DCberpr\u00FCfen Sie die Strategie f\u00FCr das automatische \u00C4ndern der Verteilung dynamischer Cluster-Instanzen im Aktionsplan." },
        {"PC_Config1I", "DCPC0009I: Controller f\u00FCr die Verteilung von Anwendungen: minTimeBetweenPlacementChanges wurde auf {0} Minuten eingestellt." },
        {"PC_Config2I", "DCPC0010I: Controller f\u00FCr die Verteilung von Anwendungen: serverStateChangeTimeout wurde auf {0} Minuten eingestellt." },
        {"PC_Config3I", "DCPC0011I: Controller f\u00FCr die Verteilung von Anwendungen: approvalTimeout wurde auf {0} Minuten eingestellt." },
        {"PC_Disabled", "DCPC0002I: Der Controller f\u00FCr die Verteilung von Anwendungen ist inaktiviert." },
        {"PC_EXCEPTION", "DCPC0016E: Der Controller f\u00FCr die Verteilung von Anwendungen hat eine unerwartete Ausnahme abgefangen. Nachricht = {0}. Stack-Trace: {1}" },
        {"PC_EnableErr", "DCPC0003E: Fehler beim Aktivieren des Controllers f\u00FCr die Verteilung von Anwendungen: {0}" },
        {"PC_Enabled", "DCPC0001I: Der Controller f\u00FCr die Verteilung von Anwendungen ist aktiviert." },
        {"PC_LoopErr", "DCPC0006E: Controller f\u00FCr die Verteilung von Anwendungen: unerwarteter Fehler: {0}" },
        {"PC_MINPOLICYErr", "DCPC0050E: Controller f\u00FCr die Verteilung von Anwendungen: Policy f\u00FCr Mindestanzahl der Instanzen f\u00FCr dynamischen Cluster {0} kann nicht eingehalten werden. minInstances = {1}, allocated {2}." },
        {"PC_NOSOLUTIONErr", "DCPC0051E: Controller f\u00FCr die Verteilung von Anwendungen: Keine L\u00F6sung m\u00F6glich." },
        {"PC_PlacementChange", "DCPC0005I: Controller f\u00FCr die Verteilung von Anwendungen - Verteilungs\u00E4nderung; newPlacement={0}." },
        {"PC_RECOMPUTEI", "DCPC0012I: Controller f\u00FCr die Verteilung von Anwendungen: Es wurde zus\u00E4tzliche Neuberechnung der Verteilung von einem Benutzer oder einer anderen Systemkomponente eingeleitet." },
        {"PC_StartInstance_Err", "DCPC0104E: Controller f\u00FCr die Verteilung von Anwendungen: Fehler beim Starten: Dynamischer Cluster = {0}, Knoten = {1}, Member = {2} Fehler = {3}." },
        {"PC_StopInstance_Err", "DCPC0105E: Controller f\u00FCr die Verteilung von Anwendungen: Fehler beim Starten: Dynamischer Cluster = {0}, Knoten = {1}, Member = {2} Fehler = {3}." },
        {"PC_TaskStatusSubmit_Err", "DCPC0107E: Der Controller f\u00FCr die Verteilung von Anwendungen konnte den Task-Status nicht an den Task-Controller \u00FCbergeben. Fehler: {0}" },
        {"PC_TaskSubmit_Err", "DCPC0106E: Der Controller f\u00FCr die Verteilung von Anwendungen konnte die Task nicht an den Task-Controller \u00FCbergeben. Fehler: {0}" },

    };
}
