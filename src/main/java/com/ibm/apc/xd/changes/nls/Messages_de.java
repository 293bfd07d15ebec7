/*
 * Supplies the German texts for an application placement controller's messages as a Java
 * ListResourceBundle. A static table pairs each lookup key with a message pattern. getContents
 * hands that table to the ListResourceBundle superclass, which builds its key-to-text lookup from
 * it the first time a key is asked for. ResourceBundle.getBundle forms candidate class names by
 * appending locale suffixes such as _de to a base name, so this class is chosen when German is
 * requested under the Messages base name in this package. Callers fetch a pattern by its exact key
 * and fill its {n} argument slots themselves. The class keeps no state beyond that constant table.
 */
package com.ibm.apc.xd.changes.nls;

import java.util.ListResourceBundle;

/**
 * No constructor is declared, so the compiler supplies a public no-argument one.
 * ResourceBundle.getBundle needs such a constructor when it creates a bundle by reflection from
 * the class name. The German texts are the only thing this subclass adds; lookup, caching and
 * fallback to parent bundles all come from ListResourceBundle and ResourceBundle.
 */
public class Messages_de extends ListResourceBundle {
	
	/**
	 * ListResourceBundle calls this once, when the first key is requested, and walks the returned
	 * rows to build its lookup. In each row, element 0 must be the String key and element 1 the
	 * value. A null key or null value makes that build throw NullPointerException. The superclass
	 * declares this method protected, and Java lets an override widen it to public, as done here.
	 */
	public Object[][] getContents () {
		// Returns the static array itself rather than a copy, so every call and every instance
		// hand out the same rows. Static fields are initialized when the class is initialized,
		// before any instance exists. That means this line never sees resources still null, even
		// though the field is declared below the method.
		return resources;
	}
	
	static private final Object[][] resources = {

		// APC is disabled.
		{"PC_Disabled", (Object)"DCPC0002I: Der Controller f\u00fcr die Verteilung von Anwendungen ist inaktiviert."},
		                

		// APC is enabled.
		{"PC_Enabled", (Object)"DCPC0001I: Der Controller f\u00fcr die Verteilung von Anwendungen ist aktiviert."},
		                
		// Error enabling APC.
		{"PC_EnableErr", (Object)"DCPC0003E: Der folgende Fehler ist beim Aktivieren des Controllers f\u00fcr die Verteilung von Anwendungen aufgetreten: " +
		                "{0} "},
		                
		// Error in control loop.
		{"PC_LoopErr", (Object)"DCPC0006E: Der folgende Fehler ist beim Ausf\u00fchren der Steuerschleife aufgetreten: " +
		                "{0} "},
		                
		// A placement change occurred.
		{"PC_PlacementChange", (Object)"DCPC0005I: Es ist eine Verteilungs\u00e4nderung eingetreten. newPlacement={0}."},
		                
		// DynamicCluster: Start failed.
		{"PC_StartInstance_Err", (Object)"DCPC0104E: Controller f\u00fcr die Verteilung von Anwendungen: Fehler beim Starten: Dynamischer Cluster = {0}, Knoten = {1}, Member = {2} " +
		            "Fehler = {3}."},
		            
		// DynamicCluster: Stop failed.
		{"PC_StopInstance_Err", (Object)"DCPC0105E: Controller f\u00fcr die Verteilung von Anwendungen: Fehler beim Starten: Dynamischer Cluster = {0}, Knoten = {1}, Member = {2} " +
		             "Fehler = {3}."},
		            
		// Configuration: minTimeBetweenPlacementChanges
		{"PC_Config1I", (Object)"DCPC0009I: Controller f\u00fcr die Verteilung von Anwendungen: minTimeBetweenPlacementChanges wurde auf {0} Minuten gesetzt."},
		                
		// Configuration: serverStateChangeTimeout
		{"PC_Config2I", (Object)"DCPC0010I: serverStateChangeTimeout wurde auf {0} Minuten gesetzt."},
		                
		// Configuration: approvalTimeout
		{"PC_Config3I", (Object)"DCPC0011I: approvalTimeout wurde auf {0} Minuten gesetzt."},
		                
		// Additional placement computation started
		{"PC_RECOMPUTEI", (Object)"DCPC0012I: Es wurde eine zus\u00e4tzliche Verteilungsberechnung gestartet."},
		                
		// Connected to remote controller
		{"PC_GATE_CONNECT_SUCCESS", (Object)"DCPC0045I: Der Controller f\u00fcr die Verteilung von Anwendungen hat die Verbindung zum fernen Controller {0} erfolgreich hergestellt."},
		                
		// Failed to connect to remote controller
		{"PC_GATE_CONNECT_FAIL", (Object)"DCPC0046W: Der Controller f\u00fcr die Verteilung von Anwendungen konnte die Verbindung zum fernen Controller {0} nicht erfolgreich herstellen."},
		                
		                
		// Approval timed out
		{"PC_AP_STATUS_TIMEOUT_KEY", (Object)"DCPC0101E: Der Verteilungsplan wurde nicht rechtzeitig genehmigt."},
		                
		// Approval complete
		{"PC_AP_STATUS_COMPLETE_KEY", (Object)"DCPC0102I: Die Verteilung ist abgeschlossen."},
		                
		// Approval aborted
		{"PC_AP_STATUS_ABORTED_KEY", (Object)"DCPC0103E: Die Verteilung wird nicht durchgef\u00fchrt."},
		                
		// Server started, but does not appear to have come up within the timeout specified by Application placement Controller node
		{"PC_SERVER_NO_START_CONFIRMATION_KEY", (Object)"DCPC0019I: Der Controller f\u00fcr die Verteilung von Anwendungen hat innerhalb des in der Konfiguration des Controllers f\u00fcr die Verteilung von Anwendungen festgelegten " +
		                "Zeitlimits f\u00fcr Serveroperationen keine Best\u00e4tigung \u00fcber den Start des Servers {0} auf dem Knoten {1} empfangen. "},
		                
		// Application placement Controller has maintenance mode started
		{"PC_SERVER_MM_KEY", (Object)"DCPC0017I: Der Controller f\u00fcr die Verteilung von Anwendungen hat den Server {0} auf dem Knoten {1} in den Wartungsmodus versetzt."},
		                
		// Application placement Controller has maintenance mode stopped
		{"PC_SERVER_UNMM_KEY", (Object)"DCPC0018I: Der Controller f\u00fcr die Verteilung von Anwendungen hat den Wartungsmodus f\u00fcr den Server {0} auf dem Knoten {1} aufgehoben."},
		                
		// general exception
		{"PC_EXCEPTION", (Object)"DCPC0016E: Nachricht = {0}. Stack-Trace: {1}"},
		                
		// matrix core dump
		{"APC_CoreDump", (Object)"DCPC0501I: Der vollst\u00e4ndige Statussatz f\u00fcr einen aktiven Controller f\u00fcr die Verteilung von Anwendungen ist {0}."},
		                
		// matrix core dump error
		{"APC_CoreDumpErr", (Object)"DCPC0502E: Der vollst\u00e4ndige Statussatz f\u00fcr einen nicht vitalen Controller f\u00fcr die Verteilung von Anwendungen ist {0}. "},
		                
		// matrix predictor
		{"APC_Predictor", (Object)"DCPC0503I: Die Vorhersagefunktion des Controllers f\u00fcr die Verteilung von Anwendungen ist {0}."},
		                
		// Application placement Controller is up
		{"APC_UP", (Object)"DCPC0500I: Der Controller f\u00fcr die Verteilung von Anwendungen ist betriebsbereit."},
		                

		{"LZ_ActivateDC", (Object)"DCPC0400I: Der Controller f\u00fcr den verz\u00f6gerten Start von Anwendungen hat eine Aktivit\u00e4t f\u00fcr den dynamischen Cluster {0} festgestellt."},
		                
		{"LZ_DeactivateDC", (Object)"DCPC0401I: Der Controller f\u00fcr den verz\u00f6gerten Start von Anwendungen l\u00e4sst die Inaktivierung von Instanzen des dynamischen Clusters {0} zu, " +
		                "wenn Ressourcen von anderen dynamischen Clustern ben\u00f6tigt werden."},
		                
		{"LZ_DCStateNotFound", (Object)"DCPC0402E: Der Controller f\u00fcr den verz\u00f6gerten Start von Anwendungen konnte den Status des dynamischen Clusters {0} nicht bestimmen und aktualisieren."},
		                
		{"LZ_DCMinIdleTime", (Object)"DCPC0403I: Der dynamische Cluster {0} kann nach einer Leerlaufzeit von mehr als {1} Minuten inaktiviert werden."},
		                
		{"LZ_DCMustBeActive", (Object)"DCPC0404I: Der dynamische Cluster {0} kann aufgrund von Inaktivit\u00e4t nicht mehr inaktiviert werden."},
		                

		{"BB_SubscribeFailed",  (Object)"DCPC0015E: Topic konnte nicht subskribiert werden: Zelle = {0}, Knoten = {1}, Nachricht = {2}. "},
		                
		// Cannot find the Bulletin Board for a cell
		{"PC_BBFindErr",  (Object)"DCPC0013E: Das Bulletin-Board f\u00fcr {0} wurde nicht gefunden. Fehlernachricht: {1}"},
		                
		// Bulletin Board Factory not found
		{"PC_BBFErr", (Object)"DCPC0014E: Die Bulletin-Board-Factory wurde nicht gefunden. "},
		                

		// min max policy changes  {0} is the cluster name
		{"PC_ChangeMinMaxPolicy",  (Object)"DCPC0304I: Der Controller f\u00fcr die Verteilung von Anwendungen hat festgestellt, dass die dynamischen Cluster \"{0}\" nicht die erforderliche Anzahl von Instanzen ausf\u00fchren, die in der Konfiguration definiert ist. " +
		                "\u00c4ndern Sie die Verteilung der dynamischen Clusterinstanzen, um sicherzustellen, dass die Vorgaben f\u00fcr Mindest- und Maximalanzahl der Instanzen erf\u00fcllt sind. " +
		                "\u00dcberpr\u00fcfen Sie die Strategie f\u00fcr das \u00c4ndern der Verteilung dynamischer Clusterinstanzen im Aktionsplan. Der dynamische Cluster hat den Betriebsmodus Kontrolliert."},
		                
		// min max policy changes  {0} is the cluster name
		{"PC_ChangeMinMaxPolicyAut",  (Object)"DCPC0309I: Der Controller f\u00fcr die Verteilung von Anwendungen hat festgestellt, dass die dynamischen Cluster \"{0}\" nicht die erforderliche Anzahl von Instanzen ausf\u00fchren, die in der Konfiguration " +
		                "definiert ist. \u00c4ndern Sie die Verteilung der dynamischen Clusterinstanzen, um sicherzustellen, dass die Vorgaben f\u00fcr Mindest- und Maximalanzahl der Instanzen erf\u00fcllt sind. \u00dcberpr\u00fcfen Sie " +
		                "die Strategie f\u00fcr das automatische \u00c4ndern der Verteilung dynamischer Clusterinstanzen im Aktionsplan. Der dynamische Cluster hat den Betriebsmodus Automatisch."},
		                

		// node utilization {0} is the list of nodes
		{"PC_ChangeNodeUtilization",  (Object)"DCPC0305I: Der Controller f\u00fcr die Verteilung von Anwendungen hat festgestellt, dass die Werte f\u00fcr die CPU-Auslastung die f\u00fcr die folgenden Knoten definierten Grenzwerte \u00fcberschreiten: \"{0}\". " +
		                "\u00c4ndern Sie die Verteilung der dynamischen Clusterinstanzen, um die Arbeitslast auf andere Knoten zu \u00fcbertragen. \u00dcberpr\u00fcfen Sie die Strategie " +
		                "f\u00fcr das \u00c4ndern der Verteilung dynamischer Clusterinstanzen im Aktionsplan. Der dynamische Cluster hat den Betriebsmodus Kontrolliert."},
		                

		// node utilization Autonomic {0} is the list of nodes
		{"PC_ChangeNodeUtilizationAut",  (Object)"DCPC0310I: Der Controller f\u00fcr die Verteilung von Anwendungen hat festgestellt, dass die Werte f\u00fcr die CPU-Auslastung die f\u00fcr die folgenden Knoten definierten Grenzwerte " +
		                "\u00fcberschreiten: \"{0}\". \u00c4ndern Sie die Verteilung der dynamischen Clusterinstanzen, um die Arbeitslast auf andere Knoten zu \u00fcbertragen. " +
		                "\u00dcberpr\u00fcfen Sie die Strategie f\u00fcr das automatische \u00c4ndern der Verteilung dynamischer Clusterinstanzen im Aktionsplan. Der dynamische Cluster hat den Betriebsmodus Automatisch."},
		                
		// node memory {0} is the list of nodes
		{"PC_ChangeNodeMemory",  (Object)"DCPC0311I: Der Controller f\u00fcr die Verteilung von Anwendungen hat festgestellt, dass die Werte f\u00fcr die Speicherbelegung auf den folgenden Knoten " +
		                "die Schwellenwerte \u00fcberschreiten: \"{0}\". \u00c4ndern Sie die Verteilung dynamischer Clusterinstanzen, um die Speicherbelegung auf den Knoten auszugleichen. " +
		                "\u00dcberpr\u00fcfen Sie die Strategie f\u00fcr das \u00c4ndern der Verteilung dynamischer Clusterinstanzen im Aktionsplan. Der dynamische Cluster hat den Betriebsmodus Kontrolliert."},
		                
		// node memory Autonomic {0} is the list of nodes
		{"PC_ChangeNodeMemoryAut",  (Object)"DCPC0312I: Der Controller f\u00fcr die Verteilung von Anwendungen hat festgestellt, dass die Speicherauslastungswerte auf den folgenden Knoten \u00fcber den Schwellenwerten liegen: \"{0}\". \u00c4ndern Sie die Verteilung dynamischer Clusterinstanzen, um die Speicherbelegung auf den Knoten auszugleichen. " +
		                "\u00dcberpr\u00fcfen Sie die Strategie f\u00fcr das automatische \u00c4ndern der Verteilung dynamischer Clusterinstanzen im Aktionsplan. Der dynamische Cluster hat den Betriebsmodus Automatisch."},
		                

		// balanced performance goal
		{"PC_ChangeBalance",  (Object)"DCPC0302I: Der Controller f\u00fcr die Verteilung von Anwendungen hat ein Ungleichgewicht bez\u00fcglich der Leistung f\u00fcr das Serviceziel bei den Serviceklassen festgestellt. " +
		                "\u00c4ndern Sie die Verteilung der dynamischen Clusterinstanzen, um eine ausgewogene Leistung f\u00fcr die Serviceklassen, die zus\u00e4tzliche Ressourcen ben\u00f6tigen (\"{1}\"), und die Klassen, die Ressourcen " +
		                "er\u00fcbrigen k\u00f6nnen (\"{0}\") zu erreichen. \u00dcberpr\u00fcfen Sie die Strategie f\u00fcr das \u00c4ndern der Verteilung dynamischer Clusterinstanzen im Aktionsplan. Der dynamische Cluster hat den Betriebsmodus Kontrolliert."},
		                

		// balanced performance goal
		{"PC_ChangeBalanceAut",  (Object)"DCPC0307I: Der Controller f\u00fcr die Verteilung von Anwendungen hat ein Ungleichgewicht bez\u00fcglich der Leistung f\u00fcr das Serviceziel bei den Serviceklassen festgestellt. " +
		                "\u00c4ndern Sie die Verteilung der dynamischen Clusterinstanzen, um eine ausgewogene Leistung f\u00fcr die Serviceklassen, die zus\u00e4tzliche Ressourcen ben\u00f6tigen (\"{1}\"), und " +
		                "die Klassen, die Ressourcen er\u00fcbrigen k\u00f6nnen (\"{0}\") zu erreichen. \u00dcberpr\u00fcfen Sie die Strategie f\u00fcr das automatische \u00c4ndern der Verteilung dynamischer " +
		                "Clusterinstanzen im Aktionsplan. Der dynamische Cluster hat den Betriebsmodus Automatisch."},
		                

		// goal violation imminent 
		{"PC_ChangeGoal",  (Object)"DCPC0301I: Der Controller f\u00fcr die Verteilung von Anwendungen hat festgestellt, dass ein Versto\u00df gegen die Ziele der Servicerichtlinie bei den folgenden Serviceklassen stattgefunden " +
		                "hat bzw. unmittelbar bevorsteht: \"{0}\". \u00c4ndern Sie die Verteilung der Instanzen des dynamischen Clusters, um die gew\u00fcnschte Leistung f\u00fcr das Serviceziel aufrecht zu erhalten. " +
		                "\u00dcberpr\u00fcfen Sie die Strategie f\u00fcr das \u00c4ndern der Verteilung dynamischer Clusterinstanzen im Aktionsplan. Der dynamische Cluster hat den Betriebsmodus Kontrolliert."},
		                

		// goal violation imminent Autonomic
		{"PC_ChangeGoalAut",  (Object)"DCPC0306I: Der Controller f\u00fcr die Verteilung von Anwendungen hat festgestellt, dass ein Versto\u00df gegen die Ziele der Servicerichtlinie bei den folgenden Serviceklassen stattgefunden hat bzw. " +
		                "unmittelbar bevorsteht: \"{0}\". \u00c4ndern Sie die Verteilung der Instanzen des dynamischen Clusters, um die gew\u00fcnschte Leistung f\u00fcr das Serviceziel aufrecht zu erhalten. " +
		                "\u00dcberpr\u00fcfen Sie die Strategie f\u00fcr das automatische \u00c4ndern der Verteilung dynamischer Clusterinstanzen im Aktionsplan. Der dynamische Cluster hat den Betriebsmodus Automatisch."},
		                

		// Over capacity
		{"PC_ChangeCapacity",  (Object)"DCPC0303I: Der Controller f\u00fcr die Verteilung von Anwendungen hat festgestellt, dass den folgenden Serviceklassen zus\u00e4tzliche Ressourcen zugeordnet werden k\u00f6nnen: \"{0}\". " +
		                "Obwohl keine der Serviceklassen im Verdacht steht, gegen die Ziele der Servicerichtlinie zu versto\u00dfen, kann die Verteilung der dynamischen Clusterinstanzen ge\u00e4ndert werden, um die Leistung " +
		                "auf Serviceebene zu verbessern. \u00dcberpr\u00fcfen Sie die Strategie f\u00fcr das \u00c4ndern der Verteilung dynamischer Clusterinstanzen im Aktionsplan. Der dynamische Cluster hat den Betriebsmodus Kontrolliert."},
		                

		// Over capacity Autonomic
		{"PC_ChangeCapacityAut",  (Object)"DCPC0308I: Der Controller f\u00fcr die Verteilung von Anwendungen hat festgestellt, dass den folgenden Serviceklassen zus\u00e4tzliche Ressourcen zugeordnet werden k\u00f6nnen: \"{0}\". " +
		                "Obwohl keine der Serviceklassen im Verdacht steht, gegen die Ziele der Servicerichtlinie zu versto\u00dfen, kann die Verteilung der dynamischen Clusterinstanzen ge\u00e4ndert werden, um die Leistung " +
		                "auf Serviceebene zu verbessern. \u00dcberpr\u00fcfen Sie die Strategie f\u00fcr das automatische \u00c4ndern der Verteilung dynamischer Clusterinstanzen im Aktionsplan. Der dynamische Cluster hat den Betriebsmodus Automatisch."},
		                

		// Violates isolation policy
		{"PC_ChangeIsolation",  (Object)"DCPC0317I: Der Controller f\u00fcr die Verteilung von Anwendungen hat festgestellt, dass die dynamischen Cluster \"{0}\" gegen eine konfigurierte Isolationsrichtlinie versto\u00dfen. " +
		                "\u00dcberpr\u00fcfen Sie die Strategie f\u00fcr das \u00c4ndern der Verteilung dynamischer Clusterinstanzen im Aktionsplan. Der dynamische Cluster wird auf den Betriebsmodus Kontrolliert gesetzt."},
		                

		// Violates isolation policy
		{"PC_ChangeIsolationAut",  (Object)"DCPC0318I: Der Controller f\u00fcr die Verteilung von Anwendungen hat festgestellt, dass die dynamischen Cluster \"{0}\" gegen eine konfigurierte Isolationsrichtlinie versto\u00dfen. " +
		                "\u00dcberpr\u00fcfen Sie die Strategie f\u00fcr das automatische \u00c4ndern der Verteilung dynamischer Clusterinstanzen im Aktionsplan. Der dynamische Cluster wird auf den Betriebsmodus Automatisch gesetzt."},
		                

		// change dynamic cluster instance allocation in a node 
		{"PC_ChangeAllocation",  (Object)"DCPC0319I: Der Controller f\u00fcr die Verteilung von Anwendungen hat festgestellt, dass Instanzen des dynamischen Clusters \"{0}\" auf einem Knoten nicht ordnungsgem\u00e4\u00df ausgef\u00fchrt " +
		                "werden. \u00dcberpr\u00fcfen Sie die Strategie f\u00fcr das \u00c4ndern der Verteilung dynamischer Clusterinstanzen im Aktionsplan. Der dynamische Cluster wird auf den Betriebsmodus Kontrolliert gesetzt."},
		                

		// change dynamic cluster instance allocation in a node 
		{"PC_ChangeAllocationAut",  (Object)"DCPC0320I: Der Controller f\u00fcr die Verteilung von Anwendungen hat festgestellt, dass Instanzen des dynamischen Clusters \"{0}\" auf einem Knoten nicht ordnungsgem\u00e4\u00df ausgef\u00fchrt " +
		                "werden. \u00dcberpr\u00fcfen Sie die Strategie f\u00fcr das automatische \u00c4ndern der Verteilung dynamischer Clusterinstanzen im Aktionsplan. Der dynamische Cluster wird auf den Betriebsmodus Automatisch gesetzt."},
		                

		//  improve system performance
		{"PC_ChangePerf",  (Object)"DCPC0321I: Der Controller f\u00fcr die Verteilung von Anwendungen hat festgestellt, dass die Systemleistung durch eine Neuzuordnung dynamischer Clusterinstanzen verbessert werden kann. " +
		                "\u00dcberpr\u00fcfen Sie die Strategie f\u00fcr das \u00c4ndern der Verteilung dynamischer Clusterinstanzen im Aktionsplan. Der dynamische Cluster wird auf den Betriebsmodus Kontrolliert gesetzt."},
		                

		//  improve system performance
		{"PC_ChangePerfAut",  (Object)"DCPC0322I: Der Controller f\u00fcr die Verteilung von Anwendungen hat festgestellt, dass die Systemleistung durch eine Neuzuordnung dynamischer Clusterinstanzen verbessert werden kann. " +
		                "\u00dcberpr\u00fcfen Sie die Strategie f\u00fcr das automatische \u00c4ndern der Verteilung dynamischer Clusterinstanzen im Aktionsplan. Der dynamische Cluster wird auf den Betriebsmodus Automatisch gesetzt."},
		                

		// Violates colocation constraints for long-running jobs and transactional workloads
		{"PC_ChangeMaxAbove",  (Object)"DCPC0323I: Der Controller f\u00fcr die Verteilung von Anwendungen hat festgestellt, dass die dynamischen Cluster " +
		                "\"{0}\" gegen Einschr\u00e4nkungen bei der Kollokation von Jobs mit langer Laufzeit und transaktionsorientierten Workloads versto\u00dfen. " +
		                "\u00dcberpr\u00fcfen Sie die Strategie f\u00fcr das \u00c4ndern der Verteilung dynamischer Clusterinstanzen im Aktionsplan. " +
		                "Der dynamische Cluster wird auf den Betriebsmodus Kontrolliert gesetzt."},
		                

		// Violates colocation constraints for long-running jobs and transactional workloads
		{"PC_ChangeMaxAboveAut",  (Object)"DCPC0324I: Der Controller f\u00fcr die Verteilung von Anwendungen hat festgestellt, dass die dynamischen Cluster " +
		                "\"{0}\" gegen Einschr\u00e4nkungen bei der Kollokation von Jobs mit langer Laufzeit und transaktionsorientierten Workloads versto\u00dfen. " +
		                "\u00dcberpr\u00fcfen Sie die Strategie f\u00fcr das automatische \u00c4ndern der Verteilung dynamischer Clusterinstanzen im Aktionsplan. " +
		                "Der dynamische Cluster wird auf den Betriebsmodus Automatisch gesetzt."},
		                

		// Activity initiated optimization
		{"PC_ChangeLazyStart",  (Object)"DCPC0325I: Der Controller f\u00fcr die Verteilung von Anwendungen hat festgestellt, dass wegen der letzten Aktivit\u00e4t Ma\u00dfnahmen f\u00fcr den folgenden f\u00fcr verz\u00f6gerte Aktivierung konfigurierten dynamischen Cluster ergriffen werden m\u00fcssen: \"{0}\". " +
		                "Der dynamische Cluster wird auf den Betriebsmodus Kontrolliert gesetzt."},
		                

		// Activity initiated optimization
		{"PC_ChangeLazyStartAut",  (Object)"DCPC0326I: Der Controller f\u00fcr die Verteilung von Anwendungen hat festgestellt, dass wegen der letzten Aktivit\u00e4t Ma\u00dfnahmen f\u00fcr den folgenden f\u00fcr " +
		                "verz\u00f6gerte Aktivierung konfigurierten dynamischen Cluster ergriffen werden m\u00fcssen: \"{0}\". " +
		                "Der dynamische Cluster wird auf den Betriebsmodus Automatisch gesetzt."},
		                

		// Activity or idleness initiated optimization
		{"PC_ChangeLazyStartStop",  (Object)"DCPC0315I: Der Controller f\u00fcr die Verteilung von Anwendungen hat festgestellt, dass aufgrund der letzten Aktivit\u00e4ts- bzw. Inaktivit\u00e4tsinformationen eine Aktion " +
		                "f\u00fcr den folgenden dynamischen Cluster, der f\u00fcr eine verz\u00f6gerte Aktivierung/Inaktivierung konfiguriert ist, ausgef\u00fchrt werden muss: \"{0}\". " +
		                "Der dynamische Cluster wird auf den Betriebsmodus Kontrolliert gesetzt."},
		                

		// Activity or idleness initiated optimization - Autonomic
		{"PC_ChangeLazyStartStopAut",  (Object)"DCPC0316I: Der Controller f\u00fcr die Verteilung von Anwendungen hat festgestellt, dass aufgrund der letzten Aktivit\u00e4ts- bzw. " +
		                "Inaktivit\u00e4tsinformationen eine Aktion f\u00fcr den folgenden dynamischen Cluster, der f\u00fcr eine verz\u00f6gerte Aktivierung/Inaktivierung konfiguriert ist, " +
		                "ausgef\u00fchrt werden muss: \"{0}\". Der dynamische Cluster wird auf den Betriebsmodus Automatisch gesetzt."},
		                

		// set dynamic cluster to controlled because of recent resource shortage
		{"PC_ChangeLazyStop",  (Object)"DCPC0327I: Der Controller f\u00fcr die Verteilung von Anwendungen hat festgestellt, dass aufgrund der Ressourcenknappheit in der letzten " +
		                "Zeit Ma\u00dfnahmen f\u00fcr den folgenden f\u00fcr verz\u00f6gerte Aktivierung konfigurierten dynamischen " +
		                "Cluster ergriffen werden m\u00fcssen: \"{0}\". Der dynamische Cluster wird auf den Betriebsmodus Kontrolliert gesetzt."},
		                

		// set dynamic cluster to automatic because of recent resource shortage - Autonomic
		{"PC_ChangeLazyStopAut",  (Object)"DCPC0328I: Der Controller f\u00fcr die Verteilung von Anwendungen hat festgestellt, dass aufgrund der Ressourcenknappheit " +
		                "in der letzten Zeit Ma\u00dfnahmen f\u00fcr den folgenden f\u00fcr verz\u00f6gerte Aktivierung konfigurierten dynamischen Cluster " +
		                "ergriffen werden m\u00fcssen: \"{0}\". Der dynamische Cluster wird auf den Betriebsmodus Automatisch gesetzt."
		                },
		                

		// Action required for a dynamic cluster configured for idle stop
		{"PC_ChangeIdleStop",  (Object)"DCPC0329I: Der Controller f\u00fcr die Verteilung von Anwendungen hat festgestellt, dass Ma\u00dfnahmen f\u00fcr den folgenden dynamischen Cluster, " +
		                "der f\u00fcr einen Stopp wegen Inaktivit\u00e4t konfiguriert ist, ergriffen werden m\u00fcssen: \"{0}\". Der dynamische Cluster wird auf den Betriebsmodus Kontrolliert gesetzt."},
		                

		// Action required for a dynamic cluster configured for idle stop - Autonomic
		{"PC_ChangeIdleStopAut",  (Object)"DCPC0330I: Der Controller f\u00fcr die Verteilung von Anwendungen hat festgestellt, dass Ma\u00dfnahmen f\u00fcr den " +
		                "folgenden dynamischen Cluster, der f\u00fcr einen Stopp wegen Inaktivit\u00e4t konfiguriert ist, ergriffen werden m\u00fcssen: \"{0}\". Der dynamische Cluster wird auf den Betriebsmodus Automatisch gesetzt."},
		                
		// Add or remove Virtual Machines
		{"PC_ChangeVMAddRemove",  (Object)"DCPC0334I: Der Controller f\u00fcr die Verteilung von Anwendungen hat festgestellt, dass die folgende Aktion in der Zelle \"{0}\" ausgef\u00fchrt " +
		                "werden muss: \"{1}\" von Ressourcen. \u00dcberpr\u00fcfen Sie die Strategie, die verwendet wird, um die Verteilung virtueller Maschinen im Aktionsplan automatisch zu \u00e4ndern. Die angepasste Eigenschaft wurde auf den Automatikmodus eingestellt."},
		                
		// Add or remove Virtual Machines - Autonomic
		{"PC_ChangeVMAddRemoveAut",  (Object)"DCPC0333I: Der Controller f\u00fcr die Verteilung von Anwendungen hat festgestellt, dass eine folgende Aktion f\u00fcr die Ressourcen der Zelle \"{0}\" : \"{1}\" ausgef\u00fchrt " +
		                "werden muss. \u00dcberpr\u00fcfen Sie die Strategie, die verwendet wird, um die Verteilung virtueller Maschinen im Aktionsplan automatisch zu \u00e4ndern. Die angepasste Eigenschaft wurde auf den Automatikmodus eingestellt."},
		                

		// Events affecting the dynamic cluster configuration have been detected
		{"PC_DCConfigChanged",  (Object)"DCPC0131I: Der Controller f\u00fcr die Verteilung von Anwendungen hat eine Konfigurations\u00e4nderung f\u00fcr den dynamischen Cluster {0} gefunden. " +
		                "PropertyName={1}  OldValue={2}  NewValue={3}"},
		                

		// A command for a recommendation has been issued
		{"PC_DCChangeCommanCall",  (Object)"DCPC0132I: Der Controller f\u00fcr die Verteilung von Anwendungen hat den Befehl {0} f\u00fcr die Task-ID {1} auf dem Server {2} abgesetzt, " +
		                "die um {3} abl\u00e4uft. "},
		                

		// Return code for a recommendation
		{"PC_DCChangeCommanReturn",  (Object)"DCPC0133I: Der Controller f\u00fcr die Verteilung von Anwendungen hat den Status f\u00fcr den Befehl {0} f\u00fcr die Task-ID {1} " +
		                "auf dem Server {2} empfangen. success={3}"},
		                

		// Virtual Machine Command Recommendation
		{"PC_VMRecomendation",  (Object)"DCPC0134I: Der Controller f\u00fcr die Verteilung von Anwendungen empfiehlt die folgende Aktion: {0} von Ressourcen"},
		                
		// Virtual Machine Command has been issued
		{"PC_VMChangeCommanCall",  (Object)"DCPC0135I: Der Controller f\u00fcr die Verteilung von Anwendungen hat den Befehl {0} f\u00fcr die Task-ID {1} in den Zellen " +
		                "{2} abgesetzt, der um {3} abl\u00e4uft. "},
		                

		// Return code for a Virtual Machine command
		{"PC_VMChangeCommandReturn",  (Object)"DCPC0136I: Der Controller f\u00fcr die Verteilung von Anwendungen hat den Status f\u00fcr den Befehl {0} f\u00fcr die Task-ID {1} " +
		                "in den Zellen {2} empfangen. success={3}"},
		                
		{"PC_ActionPlanFailedToCreate",  (Object)"DCPC0332E: Der Controller f\u00fcr die Verteilung von Anwendungen ist nicht in der Lage, einen Aktionsplan zu erstellen. Ressource=\"{0}\"  " +
		                "Ursache=\"{1}\"."},
		                
		{"PC_PLACEMAP_DUMP",  (Object)"DCPC0331I: Der Controller f\u00fcr die Verteilung von Anwendungen {0} ist {1}"},
		                 
		{"PC_ELASTICITY",  (Object)"DCPC0020I: Der Controller f\u00fcr die Verteilung von Anwendungen hat die Elastizit\u00e4t auf {0} gesetzt."},
		                 
		{"PC_ELASTICITY_MODE",  (Object)"DCPC0021I: Der Controller f\u00fcr die Verteilung von Anwendungen hat den Elastizit\u00e4tsmodus auf {0} gesetzt."},  

		{"PC_ELASTICITY_TIMEOUT",  (Object)"DCPC0022I: Der Controller f\u00fcr die Verteilung von Anwendungen hat das Zeitlimit f\u00fcr Elastizit\u00e4tsoperationen auf {0} gesetzt."},
		                 

		// Failed Start. Add to list of failed starts
		{"PC_FailedStartAdd",  (Object)"DCPC0140W: Der Controller f\u00fcr die Verteilung von Anwendungen hat den Server {0} der Liste fehlgeschlagener Starts hinzugef\u00fcgt. M\u00f6glicherweise ist ein manueller Start erforderlich. " +
		                "Die ID der urspr\u00fcnglichen Task ist {1}. {2}"},
		                

		// Failed Start. Remove from list of failed starts
		{"PC_FailedStartRemove",  (Object)"DCPC0141I: Der Controller f\u00fcr die Verteilung von Anwendungen hat den Server {0} aus der Liste fehlgeschlagener Starts entfernt. " +
		                "Die ID der urspr\u00fcnglichen Task ist {1}. {2}"},
		                

		// Operation found without a notification sequence
		{"PC_MaintModeStatus",  (Object)"DCPC0142I: Der Controller f\u00fcr die Verteilung von Anwendungen hat eine Operation des Typs {0} gefunden, die keine " +
		                "Benachrichtigungsfolge {1} f\u00fcr {2} mit einem \u00c4nderungsz\u00e4hler {3} aufweist. {4}"},
		                

		// Notification sequence sent
		{"PC_MaintModeStatus2",  (Object)"DCPC0143I: Der Controller f\u00fcr die Verteilung von Anwendungen hat die Benachrichtigungsfolge {0} gesendet."},
		                

		// Cannot find a replacement location for the server
		{"PC_FindBestNoVacancy",  (Object)"DCPC0128W: Der Controller f\u00fcr die Verteilung von Anwendungen wurde aufgefordert, eine alternative " +
		                "Position f\u00fcr die Ausf\u00fchrung von Server {0} zu finden, aber es ist keine Ersatzposition verf\u00fcgbar."},
		                

		// No replacement location needed for the server
		{"PC_FindBestNotNeeded",  (Object)"DCPC0130I: Der Controller f\u00fcr die Verteilung von Anwendungen wurde aufgefordert, eine " +
		                "alternative Position f\u00fcr die Ausf\u00fchrung von Server {0} zu finden, aber es ist keine Ersatzposition erforderlich. " +
		                "Der Server kann gestoppt oder in den Wartungsmodus versetzt werden."},
		                

		// Found a node to move the server
		{"PC_FindBestVacancy",  (Object)"DCPC0129I: Der Controller f\u00fcr die Verteilung von Anwendungen wurde aufgefordert, eine " +
		                "alternative Position f\u00fcr die Ausf\u00fchrung von Server {0} zu finden. Die verf\u00fcgbare Ersatzposition ist {1}."},
		                

		// Placement change caused by an unexplained condition
		{"PC_NO_EXPLANATION",  (Object)"DCPC0399W: Eine Verteilungs\u00e4nderung wurde durch eine unerkl\u00e4rliche Bedingung verursacht. Weitere Daten: {0}."},
		                

		{"PC_NOSOLUTIONErr",  (Object)"DCPC0051E: Die Voraussetzungen f\u00fcr den Hauptspeicher und die CPU-Geschwindigkeit sind nicht erf\u00fcllt."},
		                

		{"PC_MINPOLICYErr",  (Object)"DCPC0050E: Die minInstances-Richtlinie f\u00fcr den dynamischen Cluster {0} k\u00f6nnen nicht eingehalten werden. minInstances = {1}, zugeordnet {2}."},
		                
		// DynamicClusters: We have been woken up
		{"PC_RealTimeWakeUp",  (Object)"DCPC0119I: Der Controller f\u00fcr die Verteilung von Anwendungen wurde zur \u00dcberpr\u00fcfung eines dynamischen Ereignisses aktiviert."},
		                

		// DynamicClusters: Task submitted to task management
		{"PC_RecomendationExpire",  (Object)"DCPC0121I: Der Controller f\u00fcr die Verteilung von Anwendungen hat eine Task an das Subsystem Taskverwaltung \u00fcbergeben, die um {0} abl\u00e4uft. " +
		                "Der Betriebsmodus ist {1}. Die Task-ID ist {2}."},
		                

		// DynamicClusters: provide recommendation on dynamic cluster instance
		{"PC_ServerRecomendation",  (Object)"DCPC0120I: Der Controller f\u00fcr die Verteilung von Anwendungen empfiehlt eine \u00c4nderung des Status von Server {0} in {1} auf Knoten {2}. " +
		                "Der dynamische Cluster {3} hat den Betriebsmodus {4}."},
		                

		// DynamicClusters: recommendation was denied
		{"PC_TaskDenied",  (Object)"DCPC0122I: Der Controller f\u00fcr die Verteilung von Anwendungen hat eine Task \u00fcbergeben, die zur\u00fcckgewiesen " +
		                "wurde. Die Task-ID ist {0}."},
		                

		// DynamicClusters: recommendation was approved
		{"PC_TaskApproved",  (Object)"DCPC0123I: Der Controller f\u00fcr die Verteilung von Anwendungen hat eine Genehmigung f\u00fcr die Task mit der ID {0} empfangen."},
		                

		// DynamicClusters: recommendation was expired, not approved and not denied
		{"PC_TaskExpired",  (Object)"DCPC0124I: Der Controller f\u00fcr die Verteilung von Anwendungen hat eine Task \u00fcbergeben, die verfallen " +
		                "ist. Die Task-ID ist {0}."},
		                

		// DynamicClusters: recommendation was sent from the active Controller
		{"PC_TaskSource",  (Object)"DCPC0125I: Der Controller f\u00fcr die Verteilung von Anwendungen \u00fcbergibt Tasks von der aktiven Position {0}."},
		                

		// DynamicClusters: taskComplete successful was sent back to the Controller
		{"PC_TaskComplete",  (Object)"DCPC0126I: Der Controller f\u00fcr die Verteilung von Anwendungen hat eine \u00c4nderung f\u00fcr die Task-ID {0} abgeschlossen. " +
		                "Ausstehende verbleibende \u00c4nderungen: {1}. Ausstehende verbleibende Tasks: {2}"},
		                

		// DynamicClusters: taskComplete with some failures sent back to the Controller
		{"PC_TaskCompleteErr",  (Object)"DCPC0127W: Der Controller f\u00fcr die Verteilung von Anwendungen hat eine \u00c4nderung f\u00fcr die Task-ID {0} mit Fehlern abgeschlossen. " +
		                "Ausstehende verbleibende \u00c4nderungen: {1}. Ausstehende verbleibende Tasks: {2}"},
		                

		// DynamicClusters: The task submission failed
		{"PC_TaskSubmit_Err",  (Object)"DCPC0106E: Der folgende Fehler ist beim \u00dcbergeben einer Task an den Task-Controller aufgetreten: error={0}."},
		                

		// DynamicClusters: The task status update submission failed
		{"PC_TaskStatusSubmit_Err",  (Object)"DCPC0107E: Der folgende Fehler ist beim \u00dcbergeben des Taskstatus an den Task-Controller aufgetreten: error={0}."},
		                

		// DynamicClusters: A resource state change has been detected
		{"PC_StateChange",  (Object)"DCPC0150I: Der Controller f\u00fcr die Verteilung von Anwendungen hat eine Ressourcenstatus\u00e4nderung erkannt. " +
		                "Ressource: {0}  Status: {1}  {2}  {3}      "}
		                
		};
}
