/*
 * Supplies Polish texts for a fixed set of message keys through the standard Java ResourceBundle
 * mechanism, so a lookup for the Polish locale returns these strings. The texts cover the
 * placement controller's reports: enabling and disabling, configuration values, task submission
 * and approval, placement change recommendations, lazy start of dynamic clusters, and errors.
 * ListResourceBundle calls getContents to get the key/value table and builds its own lookup from
 * it on first access. The only shared state is the static resources table, which every call and
 * every instance reads.
 */
package com.ibm.apc.xd.changes.nls;

import java.util.ListResourceBundle;

/**
 * The _pl suffix follows the ResourceBundle locale naming rule, so ResourceBundle.getBundle picks
 * this class when the requested locale is Polish and the base name matches the class name without
 * the suffix. A key missing here is looked up in the parent bundle chain. If no bundle in that
 * chain has the key, ResourceBundle throws MissingResourceException. Adding a key therefore only
 * needs a new row in resources, but callers of other locales see it only if their bundles also
 * carry it or a parent supplies it.
 */
public class Messages_pl extends ListResourceBundle 
{
  /**
   * ListResourceBundle calls this method and turns its rows into a key-to-value map. In that map a
   * null key or null value raises NullPointerException. If a key appears twice, the later row
   * replaces the earlier one. After the map is built, ordinary getString and getObject calls are
   * answered from it, not from this method.
   */
  public Object[][] getContents() 
  { 
	    // Returns the same static array on every call rather than building a new one, so every
	    // instance of this bundle works from one table that is created when the class is
	    // initialised.
	    return resources; 
  }
	  
  /**
   * Each row holds exactly two strings: the lookup key first, then the Polish text, and rows must
   * keep that shape for ListResourceBundle to read them. Rows are sorted by key only for
   * readability; lookup goes through a map, so row order has no effect. Each text begins with a
   * message identifier such as DCPC0009I. The {n} markers are numbered argument slots, and their
   * count varies by key: PC_Config1I has only {0}, while PC_DCConfigChanged uses {0} through {3}.
   * Filling PC_Config1I with 5 through java.text.MessageFormat gives a text ending in "ustawiona
   * na 5 min.". Any trailing spaces inside a value are part of the returned string. Keys ending in
   * Aut sit next to a key without that suffix, and in most such pairs the two texts differ only in
   * naming the automatic rather than the supervised operating mode.
   */
  private static final Object[][] resources =
  {
    {"APC_CoreDump","DCPC0501I: Pełny zestaw stanów działającego kontrolera rozmieszczania aplikacji to: {0}"},
    {"APC_CoreDumpErr","DCPC0502E: Pełny zestaw stanów niepoprawnego kontrolera rozmieszczania aplikacji to: {0} "},
    {"APC_Predictor","DCPC0503I: Wskaźnik kontrolera rozmieszczania aplikacji to: {0}"},
    {"APC_UP","DCPC0500I: Kontroler rozmieszczania aplikacji działa."},
    {"BB_SubscribeFailed","DCPC0015E: Nie można zasubskrybować tematu: komórka: {0}, węzeł: {1}, komunikat: {2}. "},
    {"LZ_ActivateDC","DCPC0400I: Kontroler opóźnionego startu aplikacji wykrył działanie dotyczące klastra dynamicznego {0}."},
    {"LZ_DCMinIdleTime","DCPC0403I: Klaster dynamiczny {0} może zostać zdezaktywowany, jeśli czas bezczynności przekroczy {1} min."},
    {"LZ_DCMustBeActive","DCPC0404I: Klaster dynamiczny {0} nie może pozostawać zdezaktywowany z powodu braku aktywności"},
    {"LZ_DCStateNotFound","DCPC0402E: Kontroler opóźnionego startu aplikacji nie może znaleźć i zaktualizować stanu klastra dynamicznego {0}."},
    {"LZ_DeactivateDC","DCPC0401I: Kontroler opóźnionego startu aplikacji zezwoli na dezaktywację instancji klastra dynamicznego {0}, jeśli zasoby będą wymagane przez inne klastry dynamiczne."},
    {"PC_AP_STATUS_ABORTED_KEY","DCPC0103E: Rozmieszczanie nie zostanie zakończone."},
    {"PC_AP_STATUS_COMPLETE_KEY","DCPC0102I: Rozmieszczanie zostało zakończone."},
    {"PC_AP_STATUS_TIMEOUT_KEY","DCPC0101E: Plan rozmieszczania nie został zatwierdzony w odpowiednim czasie."},
    {"PC_ActionPlanFailedToCreate","DCPC0332E: Kontroler rozmieszczania aplikacji nie może utworzyć planu akcji. Zasób: {0}, przyczyna: {1}."},
    {"PC_BBFErr","DCPC0014E: Nie można znaleźć fabryki serwera BBS. "},
    {"PC_BBFindErr","DCPC0013E: Nie można znaleźć serwera BBS dla {0}. Komunikat o błędzie: {1}. "},
    {"PC_ChangeAllocation","DCPC0319I: Kontroler rozmieszczania aplikacji wykrył, że instancje klastra dynamicznego {0} niepoprawnie działają w węźle. W planie akcji przejrzyj strategię modyfikowania rozmieszczania instancji klastra dynamicznego. Klaster dynamiczny ma ustawiony nadzorowany tryb pracy."},
    {"PC_ChangeAllocationAut","DCPC0320I: Kontroler rozmieszczania aplikacji wykrył, że instancje klastra dynamicznego {0} niepoprawnie działają w węźle. W planie akcji przejrzyj strategię automatycznego modyfikowania rozmieszczania instancji klastra dynamicznego. Klaster dynamiczny ma ustawiony automatyczny tryb pracy."},
    {"PC_ChangeBalance","DCPC0302I: Kontroler rozmieszczania aplikacji wykrył brak równowagi w wydajności poziomu obsługi między klasami obsługi. Zmodyfikuj rozmieszczanie instancji klastra dynamicznego, aby zrównoważyć wydajność poziomu obsługi między klasami obsługi, które wymagają dodatkowych zasobów: {1}, oraz tymi, które mogą odstąpić zasoby: {0}. W planie akcji przejrzyj strategię modyfikowania rozmieszczania instancji klastra dynamicznego. Klaster dynamiczny działa w nadzorowanym trybie pracy."},
    {"PC_ChangeBalanceAut","DCPC0307I: Kontroler rozmieszczania aplikacji wykrył brak równowagi w wydajności poziomu obsługi między klasami obsługi. Zmodyfikuj rozmieszczanie instancji klastra dynamicznego, aby zrównoważyć wydajność poziomu obsługi między klasami obsługi, które wymagają dodatkowych zasobów: {1}, oraz tymi, które mogą odstąpić zasoby: {0}. W planie akcji przejrzyj strategię automatycznego modyfikowania rozmieszczania instancji klastra dynamicznego. Klaster dynamiczny działa w automatycznym trybie pracy."},
    {"PC_ChangeCapacity","DCPC0303I: Kontroler rozmieszczania aplikacji wykrył, że istnieje możliwość przydzielania dodatkowych zasobów następującym klasom obsługi: {0}. Mimo że żadna z klas obsługi nie została zaprojektowana w taki sposób, aby naruszać cele strategii obsługi, można zmodyfikować rozmieszczanie instancji klastra dynamicznego w celu poprawienia wydajności poziomu obsługi. W planie akcji przejrzyj strategię modyfikowania rozmieszczania instancji klastra dynamicznego. Klaster dynamiczny działa w nadzorowanym trybie pracy."},
    {"PC_ChangeCapacityAut","DCPC0308I: Kontroler rozmieszczania aplikacji wykrył, że istnieje możliwość przydzielania dodatkowych zasobów następującym klasom obsługi: {0}. Mimo że żadna z klas obsługi nie została zaprojektowana w taki sposób, aby naruszać cele strategii obsługi, można zmodyfikować rozmieszczanie instancji klastra dynamicznego w celu poprawienia wydajności poziomu obsługi. W planie akcji przejrzyj strategię automatycznego modyfikowania rozmieszczania instancji klastra dynamicznego. Klaster dynamiczny działa w automatycznym trybie pracy."},
    {"PC_ChangeGoal","DCPC0301I: Kontroler rozmieszczania aplikacji wykrył, że cele strategii obsługi zostały naruszone lub wkrótce zostaną naruszone dla następujących klas obsługi: {0}. Zmodyfikuj rozmieszczanie instancji klastra dynamicznego w celu utrzymania żądanej wydajności poziomu obsługi. W planie akcji przejrzyj strategię modyfikowania rozmieszczania instancji klastra dynamicznego. Klaster dynamiczny działa w nadzorowanym trybie pracy."},
    {"PC_ChangeGoalAut","DCPC0306I: Kontroler rozmieszczania aplikacji wykrył, że cele strategii obsługi zostały naruszone lub wkrótce zostaną naruszone dla następujących klas obsługi: {0}. Zmodyfikuj rozmieszczanie instancji klastra dynamicznego w celu utrzymania żądanej wydajności poziomu obsługi. W planie akcji przejrzyj strategię automatycznego modyfikowania rozmieszczania instancji klastra dynamicznego. Klaster dynamiczny działa w automatycznym trybie pracy."},
    {"PC_ChangeIdleStop","DCPC0329I: Kontroler rozmieszczania aplikacji wykrył, że konieczne jest podjęcie działań wobec następującego klastra dynamicznego skonfigurowanego pod kątem zatrzymania bezczynnego. {0}. Klaster dynamiczny ma ustawiony nadzorowany tryb pracy."},
    {"PC_ChangeIdleStopAut","DCPC0330I: Kontroler rozmieszczania aplikacji wykrył, że konieczne jest podjęcie działań wobec następującego klastra dynamicznego skonfigurowanego pod kątem zatrzymania bezczynnego. {0}. Klaster dynamiczny ma ustawiony automatyczny tryb pracy."},
    {"PC_ChangeIsolation","DCPC0317I: Kontroler rozmieszczania aplikacji wykrył, że następujące klastry dynamiczne: {0} naruszają skonfigurowaną strategię odseparowania. W planie akcji przejrzyj strategię modyfikowania rozmieszczania instancji klastra dynamicznego. Klaster dynamiczny ma ustawiony nadzorowany tryb pracy."},
    {"PC_ChangeIsolationAut","DCPC0318I: Kontroler rozmieszczania aplikacji wykrył, że następujące klastry dynamiczne: {0} naruszają skonfigurowaną strategię odseparowania. W planie akcji przejrzyj strategię automatycznego modyfikowania rozmieszczania instancji klastra dynamicznego. Klaster dynamiczny ma ustawiony automatyczny tryb pracy."},
    {"PC_ChangeLazyStart","DCPC0325I: Kontroler rozmieszczania aplikacji wykrył, że konieczne jest podjęcie działań wobec następującego klastra dynamicznego skonfigurowanego pod kątem opóźnionej aktywacji ze względu na ostatnią aktywność. {0}. Klaster dynamiczny ma ustawiony nadzorowany tryb pracy."},
    {"PC_ChangeLazyStartAut","DCPC0326I: Kontroler rozmieszczania aplikacji wykrył, że konieczne jest podjęcie działań wobec następującego klastra dynamicznego skonfigurowanego pod kątem opóźnionej aktywacji ze względu na ostatnią aktywność. {0}. Klaster dynamiczny ma ustawiony automatyczny tryb pracy."},
    {"PC_ChangeLazyStartStop","DCPC0315I: Kontroler rozmieszczania aplikacji wykrył, że konieczne jest podjęcie działań wobec następującego klastra dynamicznego skonfigurowanego pod kątem opóźnionej aktywacji lub dezaktywacji ze względu na ostatnią aktywność lub nieaktywność: {0}. Klaster dynamiczny ma ustawiony nadzorowany tryb pracy."},
    {"PC_ChangeLazyStartStopAut","DCPC0316I: Kontroler rozmieszczania aplikacji wykrył, że konieczne jest podjęcie działań wobec następującego klastra dynamicznego skonfigurowanego pod kątem opóźnionej aktywacji lub dezaktywacji ze względu na ostatnią aktywność lub nieaktywność: {0}. Klaster dynamiczny ma ustawiony automatyczny tryb pracy."},
    {"PC_ChangeLazyStop","DCPC0327I: Kontroler rozmieszczania aplikacji wykrył, że konieczne jest podjęcie działań wobec następującego klastra dynamicznego skonfigurowanego pod kątem opóźnionej aktywacji ze względu na występujące ostatnio braki w zasobach. {0}. Klaster dynamiczny ma ustawiony nadzorowany tryb pracy."},
    {"PC_ChangeLazyStopAut","DCPC0328I: Kontroler rozmieszczania aplikacji wykrył, że konieczne jest podjęcie działań wobec następującego klastra dynamicznego skonfigurowanego pod kątem opóźnionej aktywacji ze względu na występujące ostatnio braki w zasobach. {0}. Klaster dynamiczny ma ustawiony automatyczny tryb pracy."},
    {"PC_ChangeMaxAbove","DCPC0323I: Kontroler rozmieszczania aplikacji wykrył, że następujące klastry dynamiczne: {0} naruszają ograniczenia powiązane z kolokacją zadań długotrwałych i obciążeń transakcyjnych. W planie akcji przejrzyj strategię modyfikowania rozmieszczania instancji klastra dynamicznego. Klaster dynamiczny ma ustawiony nadzorowany tryb pracy."},
    {"PC_ChangeMaxAboveAut","DCPC0324I: Kontroler rozmieszczania aplikacji wykrył, że następujące klastry dynamiczne: {0} naruszają ograniczenia powiązane z kolokacją zadań długotrwałych i obciążeń transakcyjnych. W planie akcji przejrzyj strategię automatycznego modyfikowania rozmieszczania instancji klastra dynamicznego. Klaster dynamiczny ma ustawiony automatyczny tryb pracy."},
    {"PC_ChangeMinMaxPolicy","DCPC0304I: Kontroler rozmieszczania aplikacji wykrył, że następujące klastry dynamiczne: {0} nie uruchomiły wymaganej liczby instancji klastra dynamicznego określonej w konfiguracji. Zmodyfikuj rozmieszczanie instancji klastra dynamicznego w celu spełnienia wymagań dotyczących minimalnej i maksymalnej liczby instancji. W planie akcji przejrzyj strategię modyfikowania rozmieszczania instancji klastra dynamicznego. Klaster dynamiczny działa w nadzorowanym trybie pracy."},
    {"PC_ChangeMinMaxPolicyAut","DCPC0309I: Kontroler rozmieszczania aplikacji wykrył, że następujące klastry dynamiczne: {0} nie uruchomiły wymaganej liczby instancji klastra dynamicznego określonej w konfiguracji. Zmodyfikuj rozmieszczanie instancji klastra dynamicznego w celu spełnienia wymagań dotyczących minimalnej i maksymalnej liczby instancji. W planie akcji przejrzyj strategię automatycznego modyfikowania rozmieszczania instancji klastra dynamicznego. Klaster dynamiczny działa w automatycznym trybie pracy."},
    {"PC_ChangeNodeMemory","DCPC0311I: Kontroler rozmieszczania aplikacji wykrył, że wartości dotyczące użycia pamięci przekraczają progi w węzłach: {0}. Zmodyfikuj rozmieszczanie instancji klastra dynamicznego, aby zrównoważyć użycie pamięci między węzłami. W planie akcji przejrzyj strategię modyfikowania rozmieszczania instancji klastra dynamicznego. Klaster dynamiczny działa w nadzorowanym trybie pracy."},
    {"PC_ChangeNodeMemoryAut","DCPC0312I: Kontroler rozmieszczania aplikacji wykrył, że wartości dotyczące użycia pamięci przekraczają progi w węzłach: {0}. Zmodyfikuj rozmieszczanie instancji klastra dynamicznego, aby zrównoważyć użycie pamięci między węzłami. W planie akcji przejrzyj strategię automatycznego modyfikowania rozmieszczania instancji klastra dynamicznego. Klaster dynamiczny działa w automatycznym trybie pracy."},
    {"PC_ChangeNodeUtilization","DCPC0305I: Kontroler rozmieszczania aplikacji wykrył, że wartości dotyczące wykorzystania procesora przekraczają określone progi w węzłach: {0}. Zmodyfikuj rozmieszczanie instancji klastra dynamicznego w celu przekazania obciążenia do innych węzłów. W planie akcji przejrzyj strategię modyfikowania rozmieszczania instancji klastra dynamicznego. Klaster dynamiczny działa w nadzorowanym trybie pracy."},
    {"PC_ChangeNodeUtilizationAut","DCPC0310I: Kontroler rozmieszczania aplikacji wykrył, że wartości dotyczące wykorzystania procesora przekraczają określone progi w węzłach: {0}. Zmodyfikuj rozmieszczanie instancji klastra dynamicznego w celu przekazania obciążenia do innych węzłów. W planie akcji przejrzyj strategię automatycznego modyfikowania rozmieszczania instancji klastra dynamicznego. Klaster dynamiczny działa w automatycznym trybie pracy."},
    {"PC_ChangePerf","DCPC0321I: Kontroler rozmieszczania aplikacji wykrył, że wydajność systemu można poprawić poprzez ponowne przydzielenie instancji klastra dynamicznego. W planie akcji przejrzyj strategię modyfikowania rozmieszczania instancji klastra dynamicznego. Klaster dynamiczny ma ustawiony nadzorowany tryb pracy."},
    {"PC_ChangePerfAut","DCPC0322I: Kontroler rozmieszczania aplikacji wykrył, że wydajność systemu można poprawić poprzez ponowne przydzielenie instancji klastra dynamicznego. W planie akcji przejrzyj strategię automatycznego modyfikowania rozmieszczania instancji klastra dynamicznego. Klaster dynamiczny ma ustawiony automatyczny tryb pracy."},
    {"PC_ChangeVMAddRemove","DCPC0334I: Kontroler rozmieszczania aplikacji wykrył, że w komórce {0} należy wykonać następujące działanie dotyczące zasobów: {1}. W planie akcji przejrzyj strategię automatycznego modyfikowania rozmieszczania maszyn wirtualnych. Właściwość niestandardowa została ustawiona na tryb automatyczny."},
    {"PC_ChangeVMAddRemoveAut","DCPC0333I: Kontroler rozmieszczania aplikacji wykrył, że w komórce {0} należy wykonać następujące działanie dotyczące zasobów: {1}. W planie akcji przejrzyj strategię automatycznego modyfikowania rozmieszczania maszyn wirtualnych. Właściwość niestandardowa została ustawiona na tryb automatyczny."},
    {"PC_Config1I","DCPC0009I: Kontroler rozmieszczania aplikacji: wartość parametru minTimeBetweenPlacementChanges została ustawiona na {0} min."},
    {"PC_Config2I","DCPC0010I: Wartość parametru serverStateChangeTimeout została ustawiona na {0} min."},
    {"PC_Config3I","DCPC0011I: Wartość parametru approvalTimeout została ustawiona na {0} min."},
    {"PC_DCChangeCommanCall","DCPC0132I: Kontroler rozmieszczania aplikacji wydał komendę {0} dla identyfikatora zadania {1} na serwerze {2}, które straci ważność o {3}. "},
    {"PC_DCChangeCommanReturn","DCPC0133I: Kontroler rozmieszczania aplikacji otrzymał status komendy {0} dla identyfikatora zadania {1} na serwerze {2}. Sukces: {3}"},
    {"PC_DCConfigChanged","DCPC0131I: Kontroler rozmieszczania aplikacji wykrył zmianę w konfiguracji klastra dynamicznego {0}. Nazwa właściwości: {1}, poprzednia wartość: {2}, nowa wartość: {3}"},
    {"PC_Disabled","DCPC0002I: Kontroler rozmieszczania aplikacji jest wyłączony."},
    {"PC_ELASTICITY","DCPC0020I: Kontroler rozmieszczania aplikacji ustawił wartość elastyczności na {0}."},
    {"PC_ELASTICITY_MODE","DCPC0021I: Kontroler rozmieszczania aplikacji ustawił wartość trybu elastyczności na {0}."},
    {"PC_ELASTICITY_TIMEOUT","DCPC0022I: Kontroler rozmieszczania aplikacji ustawił wartość limitu czasu operacji elastyczności na {0}."},
    {"PC_EXCEPTION","DCPC0016E: Komunikat: {0}. Dane śledzenia stosu: {1}."},
    {"PC_EnableErr","DCPC0003E: Podczas próby włączenia kontrolera rozmieszczania aplikacji wystąpił następujący błąd: {0}. "},
    {"PC_Enabled","DCPC0001I: Kontroler rozmieszczania aplikacji jest włączony."},
    {"PC_FailedStartAdd","DCPC0140W: Kontroler rozmieszczania aplikacji dodał serwer {0} do listy operacji uruchomienia, które się nie powiodły. Może być wymagane ręczne uruchomienie. Oryginalny identyfikator zadania to {1}. {2}"},
    {"PC_FailedStartRemove","DCPC0141I: Kontroler rozmieszczania aplikacji usunął serwer {0} z listy operacji uruchomienia, które się nie powiodły. Oryginalny identyfikator zadania to {1}. {2}"},
    {"PC_FindBestNoVacancy","DCPC0128W: Kontroler rozmieszczania aplikacji otrzymał żądanie znalezienia alternatywnego położenia w celu uruchomienia serwera {0}, ale położenie zastępcze nie jest dostępne."},
    {"PC_FindBestNotNeeded","DCPC0130I: Kontroler rozmieszczania aplikacji otrzymał żądanie znalezienia alternatywnego położenia w celu uruchomienia serwera {0}, ale położenie zastępcze nie jest potrzebne. Serwer można zatrzymać lub przełączyć na tryb konserwacji."},
    {"PC_FindBestVacancy","DCPC0129I: Kontroler rozmieszczania aplikacji otrzymał żądanie znalezienia alternatywnego położenia w celu uruchomienia serwera {0}; dostępne położenie zastępcze to {1}."},
    {"PC_GATE_CONNECT_FAIL","DCPC0046W: Kontroler rozmieszczania aplikacji nie nawiązał pomyślnie połączenia z kontrolerem zdalnym {0}."},
    {"PC_GATE_CONNECT_SUCCESS","DCPC0045I: Kontroler rozmieszczania aplikacji pomyślnie nawiązał połączenie z kontrolerem zdalnym {0}."},
    {"PC_LoopErr","DCPC0006E: Podczas próby wykonania pętli sterowania wystąpił następujący błąd: {0}. "},
    {"PC_MINPOLICYErr","DCPC0050E: Nie można spełnić wymagań strategii minimalnej liczby instancji (minInstances) dla klastra dynamicznego {0}; minimalna liczba instancji: {1}, przydzielone: {2}."},
    {"PC_MaintModeStatus","DCPC0142I: Kontroler rozmieszczania aplikacji wykrył operację {0} z sekwencją powiadomień {1} dla {2} z następującą liczbą zmian: {3}. {4}"},
    {"PC_MaintModeStatus2","DCPC0143I: Kontroler rozmieszczania aplikacji wysłał sekwencję powiadomień {0}."},
    {"PC_NOSOLUTIONErr","DCPC0051E: Nie można spełnić wymagań dotyczących pamięci i szybkości procesora."},
    {"PC_NO_EXPLANATION","DCPC0399W: Zmiana rozmieszczania została spowodowana przez niemożliwy do wyjaśnienia warunek. Dane dodatkowe: {0}."},
    {"PC_PLACEMAP_DUMP","DCPC0331I: Kontroler rozmieszczania aplikacji {0} jest {1}"},
    {"PC_PlacementChange","DCPC0005I: Wystąpiła zmiana rozmieszczania. Nowe rozmieszczanie: {0}."},
    {"PC_RECOMPUTEI","DCPC0012I: Zainicjowano dodatkowe obliczanie rozmieszczania."},
    {"PC_RealTimeWakeUp","DCPC0119I: Kontroler rozmieszczania aplikacji został aktywowany w celu przejrzenia zdarzenia dynamicznego."},
    {"PC_RecomendationExpire","DCPC0121I: Kontroler rozmieszczania aplikacji wprowadził zadanie do podsystemu zarządzania zadaniami, które straci ważność o {0}. Tryb pracy: {1}. Identyfikator zadania: {2}."},
    {"PC_SERVER_MM_KEY","DCPC0017I: Kontroler rozmieszczania aplikacji ustawił tryb konserwacji serwera {0} w węźle {1}."},
    {"PC_SERVER_NO_START_CONFIRMATION_KEY","DCPC0019I: Kontroler rozmieszczania aplikacji nie otrzymał potwierdzenia dla serwera {0} uruchamianego w węźle {1} w ramach limitu czasu operacji serwera określonego w konfiguracji kontrolera rozmieszczania aplikacji. "},
    {"PC_SERVER_UNMM_KEY","DCPC0018I: Kontroler rozmieszczania aplikacji wyłączył tryb konserwacji serwera {0} w węźle {1}."},
    {"PC_ServerRecomendation","DCPC0120I: Kontroler rozmieszczania aplikacji zaleca, aby stan serwera {0} został zmieniony na {1} w węźle {2}. Tryb pracy klastra dynamicznego {3} to {4}."},
    {"PC_StartInstance_Err","DCPC0104E: Wystąpiły błędy podczas próby uruchomienia; klaster dynamiczny: {0}, węzeł: {1}, element: {2}, błąd: {3}."},
    {"PC_StateChange","DCPC0150I: Kontroler rozmieszczania aplikacji wykrył zmianę stanu zasobu. Zasób: {0} Stan: {1}  {2}  {3}   "},
    {"PC_StopInstance_Err","DCPC0105E: Wystąpiły błędy podczas próby uruchomienia; klaster dynamiczny: {0}, węzeł: {1}, element: {2}, błąd: {3}."},
    {"PC_TaskApproved","DCPC0123I: Kontroler rozmieszczania aplikacji otrzymał zatwierdzenie zadania o identyfikatorze {0}."},
    {"PC_TaskComplete","DCPC0126I: Kontroler rozmieszczania aplikacji wprowadził zmianę dla zadania o identyfikatorze {0}. Pozostałe oczekujące zmiany: {1}. Pozostałe oczekujące zadania: {2}."},
    {"PC_TaskCompleteErr","DCPC0127W: Kontroler rozmieszczania aplikacji zakończył z błędami wprowadzanie zmiany dla zadania o identyfikatorze {0}. Pozostałe oczekujące zmiany: {1}. Pozostałe oczekujące zadania: {2}."},
    {"PC_TaskDenied","DCPC0122I: Kontroler rozmieszczania aplikacji wprowadził zadanie, które zostało odrzucone. Identyfikator zadania: {0}."},
    {"PC_TaskExpired","DCPC0124I: Kontroler rozmieszczania aplikacji wprowadził zadanie, które wygasło. Identyfikator zadania: {0}."},
    {"PC_TaskSource","DCPC0125I: Kontroler rozmieszczania aplikacji wprowadzi zadania z aktywnego położenia {0}."},
    {"PC_TaskStatusSubmit_Err","DCPC0107E: Podczas próby wprowadzenia statusu zadania w kontrolerze zadań wystąpił następujący błąd: {0}."},
    {"PC_TaskSubmit_Err","DCPC0106E: Podczas próby wprowadzenia zadania w kontrolerze zadań wystąpił następujący błąd: {0}."},
    {"PC_VMChangeCommanCall","DCPC0135I: Kontroler rozmieszczania aplikacji wydał komendę {0} dla identyfikatora zadania {1} w komórkach {2}, które straci ważność o {3}. "},
    {"PC_VMChangeCommandReturn","DCPC0136I: Kontroler rozmieszczania aplikacji otrzymał status komendy {0} dla identyfikatora zadania {1} w komórkach {2}. Sukces: {3}"},
    {"PC_VMRecomendation","DCPC0134I: Kontroler rozmieszczania aplikacji zalecił następujące działanie dotyczące zasobów: {0}."}
  };
  
}
