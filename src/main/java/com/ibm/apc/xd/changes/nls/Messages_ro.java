/*
 * Supplies the Romanian message texts for the placement controller as a Java resource bundle that
 * the standard ResourceBundle lookup loads for the "ro" locale. The lookup matches this class by
 * the "_ro" suffix on its name. When a text is first requested, ListResourceBundle calls
 * getContents, which hands back the static key/value table below. The bundle then answers each
 * request by key. Each text holds numbered placeholders that the calling code fills with its own
 * arguments.
 */
package com.ibm.apc.xd.changes.nls;

import java.util.ListResourceBundle;

/**
 * Picked by name: ResourceBundle.getBundle matches the base name plus the "_ro" suffix. If a key
 * is absent from this table, the lookup goes on to the parent bundle, if getBundle has linked one.
 * It throws MissingResourceException only when no bundle in that chain has the key. Renaming or
 * moving the class breaks that match, and Romanian users silently get the parent bundle's texts.
 */
public class Messages_ro extends ListResourceBundle {

	/**
	 * Returns the shared static array itself, not a copy. ListResourceBundle reads it once per
	 * bundle instance and builds its own key lookup from it. A later change to this array's rows
	 * would therefore reach any bundle instance not yet loaded, but not one already loaded.
	 * ListResourceBundle throws NullPointerException when it meets a null key or value in a row.
	 * If a key appears twice, the row read later replaces the earlier one in the lookup.
	 */
	public Object[][] getContents() {
		return resources;
	};

	private static final Object[][] resources = { 

			{"LZ_ActivateDC", "DCPC0400I: Controlerul de pornire aplica\u0163ie lent\u0103 a detectat activitate la nivelul cluster-ului dinamic {0}."},
			{"LZ_DeactivateDC", "DCPC0401I: Controlerul de pornire aplica\u0163ie lent\u0103 va permite dezactivarea instan\u0163elor cluster-ului dinamic {0} dac\u0103 resursele sunt cerute de alt cluster dinamic."},
			{"LZ_DCStateNotFound", "DCPC0402E: Controlerul de pornire aplica\u0163ie lent\u0103 nu poate localiza \u015fi actualiza starea cluster-ului dinamic {0}."},
			{"LZ_DCMinIdleTime", "DCPC0403I: Cluster-ul dinamic {0} poate fi dezyctivat dac\u0103 timpul de inactivitate dep\u0103\u015fes\u015fte {1} min."},
			{"LZ_DCMustBeActive", "DCPC0404I: Cluster-ul dinamic {0} nu mai poate fi dezactivat din cauza inactivit\u0103\u0163ii."},

			{"PC_Enabled", "DCPC0001I: Controlerul de plasare aplica\u0163ie este activat."},
			{"PC_Disabled", "DCPC0002I: Controlerul de plasare aplica\u0163ie este dezactivat."},
			{"PC_EnableErr", "DCPC0003E: A ap\u0103rut urm\u0103toarea eroare \u00een timpul unei \u00eencerc\u0103ri de activare a controlerului de plasare aplica\u0163ie: {0}. "},  
			{"PC_LoopErr", "DCPC0006E: A ap\u0103rut urm\u0103toarea eroare \u00een timpul unei \u00eencerc\u0103ri de finalizare a buclei de control: {0}. "},   
			{"PC_PlacementChange", "DCPC0005I: A ap\u0103rut o modificare de plasare. newPlacement={0}."},   

			{"PC_Config1I", "DCPC0009I: controlerul de plasare aplica\u0163ie: minTimeBetweenPlacementChanges a fost setat la {0} minute."}, 
			{"PC_Config2I", "DCPC0010I: Valoarea serverStateChangeTime a fost setat\u0103 la {0} minute."}, 
			{"PC_Config3I", "DCPC0011I: Valoarea approvalTimeout a fost setat\u0103 la {0} minute."}, 
			{"PC_RECOMPUTEI", "DCPC0012I: A fost ini\u0163iat calculul plasamentului suplimentar."},   
			{"PC_ELASTICITY", "DCPC0020I: Controlerul de plasare aplica\u0163ie seteaz\u0103 elasticitatea la {0}."}, 
			{"PC_ELASTICITY_MODE", "DCPC0021I: Controlerul de plasare aplica\u0163ie seteaz\u0103 modul de elasticitate la {0}."}, 
			{"PC_ELASTICITY_TIMEOUT", "DCPC0022I: Controlerul de plasare aplica\u0163ie seteaz\u0103 timpul opera\u0163iei de elasticitate la {0}."}, 
			{"PC_FailedStartAdd", "DCPC0140W: Controlerul de plasare aplicatie a ad\u0103ugat serverul {0} la lista de porniri e\u015fuate. Ar putea fi necesar\u0103 o pornire manual\u0103. ID-ul taskului original era {1}.  {2}"}, 
			{"PC_MaintModeStatus", "DCPC0142I: Controlerul de plasare aplica\u0163ie a detectat o opera\u0163ie {0} cu secven\u0163a de notificare {1} pentru {2} cu un num\u0103r de schimbare a {3}. {4}"}, 
			{"PC_FailedStartRemove", "DCPC0141I: Controlerul de plasare aplica\u0163ie a \u00eenl\u0103turat serverul {0} din lista de porniri e\u015fuate. ID-ul taskul original era {1}.  {2}"}, 
			{"PC_NO_EXPLANATION", "DCPC0399W: O modificare de plasare a fost cauzat\u0103 de o condi\u0163ie inexplicabil\u0103. Suplimentar data={0}."}, 
		    {"PC_DCConfigChanged", "DCPC0131I: Controlerul de plasare aplica\u0163ie a detectat o modificare de configura\u0163ie pentru cluster-ul dinamic {0}.  PropertyName={1}  OldValue={2}  NewValue={3}"},   
		    {"PC_MaintModeStatus2", "DCPC0143I: Controlerul de plasare aplica\u0163ie trimite secven\u0163a de notificare {0}."}, 
			
			{"PC_ChangeGoalAut", "DCPC0306I: Controlerul de plasare aplica\u0163ie a detectat c\u0103 obiectivele politicii de servicii au fost sau vor fi cur\u00e2nd dep\u0103\u015fite pentru aceste clase de serviciu: \"{0}\".  Modifica\u0163i plasarea instan\u0163elor cluster dinamic pentru a men\u0163ine performan\u0163a dorit\u0103 a nivelului serviciului. Revede\u0163i \u00een planul de ac\u0163iune strategia utilizat\u0103 pentru modificarea automat\u0103 a instan\u0163elor cluster dinamic.  Modul de operare cluster dinamic este automat."}, 
			{"PC_ChangeBalanceAut", "DCPC0307I: Controlerul de plasare aplica\u0163ie a detectat un dezechilibru \u00een performan\u0163a nivelului de serviciu de-a lungul claselor de serviciu. Modifica\u0163i plasarea instan\u0163elor cluster dinamic pentru a echilibra performan\u0163a nivelului de serviciu de-a lungul claselor de serviciu care necesit\u0103 resursele suplimentare: \"{1}\" \u015fi acelea care pot consuma resursele: \"{0}\". Revede\u0163i \u00een planul de ac\u0163iune strategia utilizat\u0103 pentru a modifica automat plasarea instan\u0163elor.  Modul de operare cluster dinamic este automat."}, 
			{"PC_ChangeCapacityAut", "DCPC0308I: Controlerul de plasare aplica\u0163ie a detectat c\u0103 resursele suplimentare pot fi alocate la urm\u0103toarele clase de serviciu: \"{0}\". De\u015fi niciuna dintre clasele de serviciu nu sunt proiectate s\u0103 strapung\u0103 obiectivele politicii de servicii, plasarea instan\u0163elor de cluster dinamic poate fi modificat\u0103 pentru a \u00eembun\u0103ta\u0163i performan\u0163a nivelului de serviciu. Revede\u0163i \u00een planul de ac\u0163iune strategia utilizat\u0103 pentru modificarea automat\u0103 a instan\u0163elor cluster dinamic.  Modul de operare cluster dinamic este automat."}, 
			{"PC_ChangeMinMaxPolicyAut", "DCPC0309I: Controlerul de plasare aplica\u0163ie a detectat c\u0103 aceste cluster-e dinamice \"{0}\" nu ruleaz\u0103 num\u0103rul cerut de instan\u0163e a\u015fa cum este specificat \u00een configura\u0163ie.  Modifica\u0163i plasarea instan\u0163elor de cluster dinamic pentru a v\u0103 asigura c\u0103 numarul maxim \u015fi minim de instan\u0163e este \u00eendeplinit. Revede\u0163i \u00een planul de ac\u0163iune strategia utilizat\u0103 pentru modificarea automat\u0103 a instan\u0163elor cluster dinamic.  Modul de operare cluster dinamic este automat."}, 
			{"PC_ChangeNodeUtilizationAut", "DCPC0310I: Controlerul de plasare aplica\u0163ie detecteaz\u0103 c\u0103 valorile de utilizare a CPU dep\u0103\u015fesc pragul specificat pe nodurile: \"{0}\".  Modifica\u0163i plasarea instan\u0163elor cluster dinamic pentru a transfera \u00eenc\u0103rcarea la alte noduri. Revede\u0163i \u00een planul de ac\u0163iune strategia utilizat\u0103 pentru modificarea automat\u0103 a instan\u0163elor cluster dinamic.  Modul de operare cluster dinamic este automat."}, 
			{"PC_ChangeNodeMemoryAut", "DCPC0312I: Controlerul de plasare aplica\u0163ie detecteaz\u0103 c\u0103 valorile de utilizare a memoriei dep\u0103\u015fesc pragul specificat pe nodurile: \"{0}\".  Modifica\u0163i plasarea instan\u0163elor cluster dinamic pentru a echilibra utilizarea memoriei de-a lungul nodurilor. Revede\u0163i \u00een planul de ac\u0163iune strategia utilizat\u0103 pentru modificarea automat\u0103 a instan\u0163elor cluster dinamic.  Modul de operare cluster dinamic este automat."}, 
			
			{"PC_ChangeGoal", "DCPC0301I: Controlerul de plasare aplica\u0163ie a detectat c\u0103 obiectivele politicii de servicii au fost sau vor fi \u00een cur\u00e2nd \u00eenc\u0103lcate pentru aceste clase de servicii: \"{0}\".  Modifica\u0163i plasarea instan\u0163elor de cluster dinamic pentru a men\u0163ine performan\u0163a dorit\u0103 a nivelului serviciului. Revede\u0163i strategia pentru modificarea plas\u0103rii instan\u0163elor de cluster dinamic \u00een planul de ac\u0163iune.  Modul de operare cluster dinamic este supervizat."}, 
			{"PC_ChangeBalance", "DCPC0302I: Controlerul de plasare aplica\u0163ie a detectat un dezechilibru \u00een performan\u0163a nivelului de serviciu de-a lungul claselor de serviciu. Modifica\u0163i plasarea instan\u0163elor cluster dinamic pentru a balansa performan\u0163a nivelului de serviciu de-a lungul claselor de serviciu care au nevoie de resurse suplimentare: \"{1}\" \u015fi acelea care ar putea economisi resursele: \"{0}\". Revede\u0163i strategia pentru modificarea plas\u0103rii instan\u0163elor de cluster dinamic \u00een planul de ac\u0163iune.  Modul de operare cluster dinamic este supervizat."}, 
			{"PC_ChangeCapacity", "DCPC0303I: Controlerul de plasare aplica\u0163ie a detectat c\u0103 resursele suplimentare pot fi alocate la aceste clase de serviciu: \"{0}\". De\u015fi niciuna dintre clasele de serviciu nu sunt proiectate s\u0103 strapung\u0103 obiectivele politicii de servicii, plasarea instan\u0163elor de cluster dinamic poate fi modificat\u0103 pentru a \u00eembun\u0103ta\u0163i performan\u0163a nivelului de serviciu. Revede\u0163i strategia de modificare a plas\u0103rii instan\u0163elor de cluster dinamic \u00een planul de ac\u0163iune.  Modul de operare cluster dinamic este supervizat."}, 
			{"PC_ChangeMinMaxPolicy", "DCPC0304I: Controlerul de plasare aplica\u0163ie a detectat c\u0103 aceste cluster-e dinamice \"{0}\" nu ruleaz\u0103 num\u0103rul cerut de instan\u0163e a\u015fa cum este specificat \u00een configura\u0163ie.  Modifica\u0163i plasarea instan\u0163elor de cluster dinamic pentru a v\u0103 asigura c\u0103 numarul maxim \u015fi minim de instan\u0163e este \u00eendeplinit. Revede\u0163i strategia de modificare a plas\u0103rii instan\u0163elor cluster dinamic \u00een planul de ac\u0163iune.  Modul de operare cluster dinamic este supervizat."}, 
			{"PC_ChangeNodeUtilization", "DCPC0305I: Controlerul de plasare aplica\u0163ie detecteaz\u0103 c\u0103 valorile de utilizare a CPU dep\u0103\u015fesc pragul specificat pe nodurile: \"{0}\".  Modifica\u0163i plasarea instan\u0163elor cluster dinamic pentru a transfera \u00eenc\u0103rcarea la alte noduri. Revede\u0163i strategia pentru modificarea plas\u0103rii instan\u0163elor cluster dinamic \u00een planul de ac\u0163iune.  Modul de operare cluster dinamic este supervizat."}, 
			{"PC_ChangeNodeMemory", "DCPC0311I: Controlerul de plasare aplica\u0163ie detecteaz\u0103 c\u0103 valorile de utilizare a CPU dep\u0103\u015fesc pragul specificat pe nodurile: \"{0}\".  Modifica\u0163i plasarea instan\u0163elor cluster dinamic pentru a echilibra utilizarea memoriei de-a lungul nodurilor. Revede\u0163i strategia pentru modificarea plas\u0103rii instan\u0163elor cluster dinamic \u00een planul de ac\u0163iune.  Modul de operare cluster dinamic este supervizat."}, 
			{"PC_ChangeIsolationAut", "DCPC0318I: Controlerul de plasare aplica\u0163ie a detectat c\u0103 aceste cluster-e dinamice \"{0}\" \u00eencalc\u0103 politica de izolare configurat\u0103.  Revede\u0163i strategia de modificare automat\u0103 a plas\u0103rii instan\u0163elor cluster dinamic \u00een planul de ac\u0163iune.  Modul de operare cluster dinamic este setat pentru automatizare."}, 
			{"PC_ChangeMaxAboveAut", "DCPC0324I: Controlerul de plasare aplica\u0163ie a detectat c\u0103 aceste cluster-e dinamice \"{0}\" \u00eencalc\u0103 restric\u0163iile asociate cu locarea comuna a joburilor cu rulare \u00eendelungat\u0103 \u015fi a \u00eenc\u0103rc\u0103rilor tranzac\u0163ionale. Revede\u0163i strategia de modificare automat\u0103 a plas\u0103rii instan\u0163elor cluster dinamic \u00een planul de ac\u0163iune.  Modul de operare cluster dinamic este setat pentru automatizare."}, 
			{"PC_ChangePerfAut", "DCPC0322I: Controlerul de plasare aplica\u0163ie a detectat c\u0103 performan\u0163ele sistemului pot fi \u00eembun\u0103t\u0103\u0163ite prin realocarea instan\u0163elor de cluster dinamic. Revede\u0163i strategia de modificare automat\u0103 a plas\u0103rii instan\u0163elor cluster dinamic \u00een planul de ac\u0163iune.  Modul de operare cluster dinamic este setat pentru automatizare."}, 
			{"PC_ChangeIdleStopAut", "DCPC0330I: Controlerul de plasare aplica\u0163ie a detectat c\u0103 urm\u0103torul cluster dinamic configurat pentru oprire la inactivitate trebuie modificat. \"{0}\".  Modul de operare cluster dinamic este setat pentru automatizare."}, 
			{"PC_ChangeLazyStopAut", "DCPC0328I: Controlerul de plasare aplica\u0163ie a detectat c\u0103 urm\u0103torul cluster dinamic configurat pentru activitate lent\u0103 trebuie s\u0103 fie modificat din cauza unei lipse recente de resurs\u0103. \"{0}\".  Modul de operare cluster dinamic este setat pentru automatizare."}, 
			{"PC_ChangeLazyStartStopAut", "DCPC0316I: Controlerul de plasare aplica\u0163ie a detectat c\u0103 urm\u0103torul cluster dinamic configurat pentru activare / dezactivare trebuie s\u0103 fie modificat din cauza urm\u0103toarei activit\u0103\u0163i sau inactivit\u0103\u0163i recente: \"{0}\".  Modul de operare cluster dinamic este setat pentru automatizare."}, 

			{"PC_ChangeAllocationAut", "DCPC0320I: Controlerul de plasare aplica\u0163ie a detectat c\u0103 aceste cluster-e dinamice \"{0}\" ruleaz\u0103 incorect pe nod. Revede\u0163i strategia de modificare automat\u0103 a plas\u0103rii instan\u0163elor cluster dinamic \u00een planul de ac\u0163iune.  Modul de operare cluster dinamic este setat pentru automatizare."}, 
			{"PC_ChangeIdleStop", "DCPC0329I: Controlerul de plasare aplica\u0163ie a detectat c\u0103 urm\u0103torul cluster dinamic trebuie configurat pentru oprire. \"{0}\".  Modul de operare cluster dinamic este setat pentru supervizare."}, 
			{"PC_ChangeVMAddRemove", "DCPC0334I: Cotrolerul de plasare aplica\u0163ie a detectat ac\u0163iunea necesar\u0103 pentru a fi finalizat\u0103 pe celula \"{0}\" : resursele \"{1}\". Revede\u0163i \u00een planul de ac\u0163iune strategia utilizat\u0103 pentru modificarea plas\u0103rii ma\u015finilor virtuale.  Proprietatea personalizat\u0103 a fost setat\u0103 la modul automat."}, 
			{"PC_ChangeVMAddRemoveAut", "DCPC0333I: Controlerul de plasare aplica\u0163ie a detectat o ac\u0163iune necesar\u0103 pentru a fi finalizat\u0103 pe celula \"{0}\" : resursele \"{1}\". Revede\u0163i \u00een planul de ac\u0163iune strategia utilizat\u0103 pentru modificarea plas\u0103rii ma\u015finilor virtuale.  Proprietatea personalizat\u0103 a fost setat\u0103 la modul automat."}, 
			{"PC_ChangeAllocation", "DCPC0319I: Controlerul de plasare aplica\u0163ie a detectat c\u0103 aceste cluster-e dinamice \"{0}\" ruleaz\u0103 incorect pe nod. Revede\u0163i strategia de modificare a plas\u0103rii instan\u0163elor cluster dinamic \u00een planul de ac\u0163iune.  Modul de operare cluster dinamic este setat pentru supervizare."}, 
			{"PC_ChangeIsolation", "DCPC0317I: Controlerul de plasare aplica\u0163ie a detectat c\u0103 aceste cluster-e dinamice \"{0}\" \u00eencalc\u0103 politica de izolare configurat\u0103.  Revede\u0163i strategia de modificare a plas\u0103rii instan\u0163elor de cluster dinamic \u00een planul de ac\u0163iune.  Modul de operare cluster dinamic este setat pentru supervizare."}, 
			{"PC_ChangeMaxAbove", "DCPC0323I: Controlerul de plasare aplica\u0163ie a detectat c\u0103 aceste cluster-e dinamice \"{0}\" \u00eencalc\u0103 restric\u0163iile asociate cu locarea comuna a joburilor cu rulare \u00eendelungat\u0103 \u015fi a \u00eenc\u0103rc\u0103rilor tranzac\u0163ionale. Revede\u0163i strategia de modificare a plas\u0103rii instan\u0163elor de cluster dinamic \u00een planul de ac\u0163iune.  Modul de operare cluster dinamic este setat pentru supervizare."}, 
			{"PC_ChangePerf", "DCPC0321I: Controlerul de plasare aplica\u0163ie a detectat c\u0103 performan\u0163ele sistemului pot fi \u00eembun\u0103t\u0103\u0163ite prin realocarea instan\u0163elor de cluster dinamic. Revede\u0163i strategia de modificare a plas\u0103rii instan\u0163elor de cluster dinamic \u00een planul de ac\u0163iune.  Modul de operare cluster dinamic este setat pentru supervizare."}, 
			{"PC_ChangeLazyStart", "DCPC0325I: Controlerul de plasare aplica\u0163ie a detectat c\u0103 urm\u0103torul cluster dinamic configurat pentru activitate lent\u0103 trebuie s\u0103 fie modificat din cauza unei activit\u0103\u0163i recente. \"{0}\".  Modul de operare cluster dinamic este setat pentru supervizare."}, 
			{"PC_ChangeLazyStartAut", "DCPC0326I: Controlerul de plasare aplica\u0163ie a detectat c\u0103 urm\u0103torul cluster dinamic configurat pentru activitate lent\u0103 trebuie s\u0103 fie modificat din cauza unei activit\u0103\u0163i recente. \"{0}\".  Modul de operare cluster dinamic este setat pentru automatizare."}, 
			{"PC_ChangeLazyStop", "DCPC0327I: Controlerul de plasare aplica\u0163ie a detectat c\u0103 urm\u0103torul cluster dinamic configurat pentru activitate lent\u0103 trebuie s\u0103 fie modificat din cauza unei lipse recente de resurs\u0103. \"{0}\".  Modul de operare cluster dinamic este setat pentru supervizare."}, 
			{"PC_ChangeLazyStartStop", "DCPC0315I: Controlerul de plasare aplica\u0163ie a detectat c\u0103 urm\u0103torul cluster dinamic configurat pentru activare / dezactivare trebuie s\u0103 fie modificat din cauza urm\u0103toarei activit\u0103\u0163i sau inactivit\u0103\u0163i recente: \"{0}\".  Modul de operare cluster dinamic este setat pentru supervizare."}, 
			
			{"PC_MINPOLICYErr", "DCPC0050E: Nu poate s\u0103 \u00eendeplineasc\u0103 politica minInstances pentru cluster-ul dinamic {0}; minInstances = {1}, alocat {2}."}, 
			{"PC_NOSOLUTIONErr", "DCPC0051E: Cerin\u0163ele de memorie \u015fi vitez\u0103 CPU nu pot fi \u00eendeplinite."}, 
			{"PC_RealTimeWakeUp", "DCPC0119I: Controlerul de plasare aplica\u0163ie a fost activat pentru a examina un eveniment dinamic."}, 
			{"PC_BBFErr", "DCPC0014E: Nu poate s\u0103 g\u0103seasc\u0103 fabrica de aviziere electronice. "}, 
			{"PC_BBFindErr", "DCPC0013E: Avizierul electronic pentru {0} nu poate fi g\u0103sit. Eroarea mesajului este {1}. "}, 
			{"BB_SubscribeFailed", "DCPC0015E: Nu poate s\u0103 subscrie la subiectul: celul\u0103 = {0}, nod = {1}, mesaj = {2}. "}, 
			{"PC_EXCEPTION", "DCPC0016E: Mesaj = {0}. Urm\u0103rire stiv\u0103 = {1}."}, 
			{"PC_GATE_CONNECT_SUCCESS", "DCPC0045I: Controlerul de plasare aplica\u0163ie a fost conectat cu succes la controlerul la distan\u0163\u0103 {0}."}, 
			{"PC_GATE_CONNECT_FAIL", "DCPC0046W: Controlerul de plasare aplica\u0163ie nu s-a conectat cu succes la un controler la distan\u0163\u0103 {0}."}, 

			{"PC_AP_STATUS_TIMEOUT_KEY", "DCPC0101E: Planul de plasare nu a fost aprobat la timp."}, 
			{"PC_AP_STATUS_ABORTED_KEY", "DCPC0103E: Plasarea nu va fi finalizat\u0103."}, 
			{"PC_AP_STATUS_COMPLETE_KEY", "DCPC0102I: Plasarea s-a finalizat."}, 
			{"PC_SERVER_MM_KEY", "DCPC0017I: Controlerul de plasare aplica\u0163ie are setat parametrul server {0} pe nodul {1} \u00een modul \u00eentre\u0163inere."}, 
			{"PC_SERVER_NO_START_CONFIRMATION_KEY", "DCPC0019I: Controlerul de plasare aplica\u0163ie nu a primit confirmarea pentru pornirea serverului {0} pe nodul {1} \u00een intervalul de timp de operarea al serverului specificat \u00een configura\u0163ia controlerului de plasare aplica\u0163ie.  "}, 
			{"PC_SERVER_UNMM_KEY", "DCPC0018I: Controlerul de plasare aplica\u0163ie a scos serverul {0} pe nodul {1} din modul \u00eentre\u0163inere."}, 
			{"PC_StartInstance_Err", "DCPC0104E: Erorile ap\u0103rute \u00een timpul unei \u00eencerc\u0103ri de pornire DynamicCluster={0}, Node={1}, Member={2} error={3}."},
			{"PC_StopInstance_Err", "DCPC0105E: Erorile ap\u0103rute \u00een timpul unei \u00eencerc\u0103ri de pornire DynamicCluster={0}, Node={1}, Member={2} error={3}."},
			{"PC_TaskSubmit_Err", "DCPC0106E: Eroarea urm\u0103toare a ap\u0103rut \u00een timpul unei \u00eencerc\u0103ri de lansare a unui task de c\u0103tre controlerul de task: error={0}."},
			{"PC_TaskStatusSubmit_Err", "DCPC0107E: Eroarea urm\u0103toare a ap\u0103rut \u00een timpul unei \u00eencerc\u0103ri de a lansa starea taskului controlerului de task: error={0}."},
			{"PC_DCChangeCommanCall", "DCPC0132I: Controlerul de plasare aplica\u0163ie a lansat comanda {0} pentru taskul cu ID-ul {1} pe serverul {2}, care va expira la  {3}. "}, 
			{"PC_VMChangeCommanCall", "DCPC0135I: Controlerul de plasare aplica\u0163ie a lansat comanda {0} pentru taskul cu ID-ul {1} pe celulele {2}, care va expira la {3}. "}, 
			{"PC_DCChangeCommanReturn", "DCPC0133I: Controlerul de plasare aplica\u0163ie a primit statusul pentru comanda {0} pentru taskul cu ID-ul {1} pe serverul {2}. success={3}"}, 
			{"PC_VMChangeCommandReturn", "DCPC0136I: Controlerul de plasare aplica\u0163ie a primit statusul pentru comanda {0} pentru taskul cu ID-ul {1} pe celulele {2}. success={3}"}, 
			{"PC_TaskApproved", "DCPC0123I: Controlerul de plasare aplica\u0163ie a primit aprobarea pentru taskul cu ID-ul {0}."}, 
			{"PC_TaskDenied", "DCPC0122I: Controlerul de plasare aplica\u0163ie a lansat un task care a fost refuzat.  ID-ul taskului este {0}."}, 
			{"PC_TaskExpired", "DCPC0124I: Controlerul de aplica\u0163ie a lansat un task care a expirat.  ID-ul taskului este {0}."}, 
			{"PC_TaskSource", "DCPC0125I: Controlerul de plasare aplica\u0163ie va lansa taskuri din loca\u0163ia activ\u0103 {0}."}, 
			{"PC_TaskComplete", "DCPC0126I: Controlerul de plasare aplica\u0163ie a finalizat o modificare pentru taskul cu ID-ul {0}.  Modific\u0103rile nerezolvate r\u0103mase:{1}.  Taskurile nerezolvate r\u0103mase:{2}."}, 
			{"PC_TaskCompleteErr", "DCPC0127W: Controlerul de plasare aplica\u0163ie a finalizat cu erori o modificare pentru taskul cu ID-ul {0}.  Modific\u0103rile nerezolvate r\u0103mase:{1}.  Taskurile nerezolvate r\u0103mase:{2}."}, 
			{"PC_RecomendationExpire", "DCPC0121I: Controlerul de plasare aplica\u0163ie a lansat un task subsistemului de gestiune task care va expira la {0}.  Modul de operare este {1}.  ID-ul taskului este {2}."}, 
			{"PC_ServerRecomendation", "DCPC0120I: Controlerul de plasare aplica\u0163ie recomand\u0103 ca serverul {0} s\u0103 fie modificat {1}pe nodul {2}.  Modul de operare cluster dinamic {3} este {4}."}, 
			{"PC_VMRecomendation", "DCPC0134I: Controlerul de plasare aplica\u0163ie recomand\u0103 urma\u0103toarea ac\u0163iune: {0} resurse."}, 
			{"PC_FindBestNoVacancy", "DCPC0128W: Controlerul de plasare aplica\u0163ie a fost solicitat s\u0103 g\u0103seasc\u0103 o loca\u0163ie alternativ\u0103 pentru a rula serverul {0} \u015fi nu este disponibil\u0103 loca\u0163ia de \u00eenlocuire."}, 
			{"PC_FindBestNotNeeded", "DCPC0130I: Controlerul de plasare aplica\u0163ie a fost solitat s\u0103 g\u0103seasc\u0103 o loca\u0163ie alternativ\u0103 pentru a rula serverul {0} \u015fi nu este disponibil\u0103 loca\u0163ia de \u00eenlocuire.  Serverul poate fi oprit sau pus \u00een mod \u00eentre\u0163inere."}, 
			{"PC_FindBestVacancy", "DCPC0129I: Controlerul de plasare aplica\u0163ie a fost solicitat s\u0103 g\u0103seasc\u0103 o loca\u0163ie alternativ\u0103 pentru a rula serverul {0} \u015fi nu este disponibil\u0103 loca\u0163ia de \u00eenlocuire {1}."}, 
			{"PC_StateChange", "DCPC0150I: Controlerul de plasare aplica\u0163ie a detectat o modificare de stare a resursei.  Resurs\u0103={0}  Stare={1}  {2}  {3}      "}, 

			{"PC_ActionPlanFailedToCreate",  "DCPC0332E: Controlerul de plasare aplica\u0163ie nu poate s\u0103 creeze un plan de ac\u0163iune.  Resource=\"{0}\"  Reason=\"{1}\"."}, 
			{"PC_PLACEMAP_DUMP", "DCPC0331I: Controlerul de plasare aplica\u0163ie {0} este {1}"}, 
			{"APC_CoreDump", "DCPC0501I: Setul complet de st\u0103ri pentru un controler de plasare aplica\u0163ie este: {0}"}, 
			{"APC_CoreDumpErr", "DCPC0502E: Setul complet de st\u0103ri pentru un controler de plasare aplica\u0163ie nes\u0103n\u0103tos este: {0} "},
			{"APC_Predictor", "DCPC0503I: Controlerul de plasare aplica\u0163ie predictor este: {0}"},
			{"APC_UP", "DCPC0500I: Controlerul de plasare aplica\u0163ie este opera\u0163ional."},

	}; 
}
