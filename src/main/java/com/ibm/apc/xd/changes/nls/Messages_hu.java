/*
 * Supplies Hungarian text for a fixed set of message keys through Java's ListResourceBundle
 * mechanism. The static two-column table holds key and message pairs, and getContents hands that
 * table to the base class, which ResourceBundle lookups then search. Each message string starts
 * with an identifier code and may carry numbered placeholders that callers fill in, typically with
 * java.text.MessageFormat, after looking the text up. No state exists besides the constant table,
 * and the class needs no call order of its own beyond the bundle framework loading it.
 */
package com.ibm.apc.xd.changes.nls;

/**
 * The _hu suffix on the class name is what lets ResourceBundle.getBundle pick this class for a
 * Hungarian locale when asked for the base name Messages in this package. Keys missing here are
 * then looked up in the parent bundle in the locale chain, if one exists. If no bundle in the
 * chain has the key, a MissingResourceException is thrown. getBundle builds the bundle by
 * reflection, so the class must stay public and keep its implicit no-argument constructor.
 */
public class Messages_hu extends java.util.ListResourceBundle
{
  
  /**
   * ListResourceBundle calls this the first time any key is looked up and copies every row into
   * its own map, so later lookups do not call it again. If two rows share a key, the later row's
   * value replaces the earlier one. A null key or null value in any row makes that first load fail
   * with a NullPointerException.
   */
  public java.lang.Object[][] getContents()
  {
      // Returns the shared static array itself rather than a copy. Any caller that writes into its
      // rows changes what later direct readers of getContents see. Bundles that have already been
      // loaded keep the map they copied earlier.
      return resources;
  }
  
  /**
   * Each row is {key, message}, and the row order has no effect on lookup. Placeholders pick their
   * argument by index, not by position in the text. For example, PC_ChangeBalance prints {1}
   * before {0}, so the arguments {"A", "B"} put "B" in the first quoted slot and "A" in the
   * second. PC_Config3I formatted with 5 gives "DCPC0011I: Az approvalTimeout értéke 5 percre lett
   * beállítva." In MessageFormat a single apostrophe starts a quoted section, so an added
   * apostrophe would hide the placeholders after it. The escaped double quotes used here are
   * printed as they are. Trailing spaces in some values are part of the output.
   */
  private static final Object[][] resources =
  {
  { "APC_CoreDump", "DCPC0501I: Egy működőképes alkalmazáselhelyezés-vezérlő állapotainak teljes halmaza: {0}" },
  { "APC_CoreDumpErr", "DCPC0502E: Egy egészségtelen alkalmazáselhelyezés-vezérlő állapotainak teljes halmaza: {0} " },
  { "APC_Predictor", "DCPC0503I: Az alkalmazáselhelyezés-vezérlő előrejelző: {0}" },
  { "APC_UP", "DCPC0500I: Az alkalmazáselhelyezés-vezérlő működik." },
  { "BB_SubscribeFailed", "DCPC0015E: Nem lehet előfizetni a témakörre: cella = {0}, csomópont = {1}, üzenet = {2}. " },
  { "LZ_ActivateDC", "DCPC0400I: Az alkalmazás késleltetett indításvezérlője tevékenységet észlelt a(z) {0} dinamikus fürtnél." },
  { "LZ_DCMinIdleTime", "DCPC0403I: A(z) {0} dinamikus fürt leállítható, ha az üresjárati idő meghaladja a(z) {1} percet." },
  { "LZ_DCMustBeActive", "DCPC0404I: A(z) {0} dinamikus fürt már nem állítható le az inaktivitás miatt." },
  { "LZ_DCStateNotFound", "DCPC0402E: Az alkalmazás késleltetett indításvezérlője nem tudta megkeresni és frissíteni a(z) {0} dinamikus fürt állapotát." },
  { "LZ_DeactivateDC", "DCPC0401I: Az alkalmazás késleltetett indításvezérlője engedélyezni fogja a(z) {0} dinamikus fürt példányainak leállítását, ha más dinamikus fürtöknek erőforrásokra van szüksége." },
  { "PC_AP_STATUS_ABORTED_KEY", "DCPC0103E: Az elhelyezés nem lesz befejezve." },
  { "PC_AP_STATUS_COMPLETE_KEY", "DCPC0102I: Az elhelyezés befejeződött." },
  { "PC_AP_STATUS_TIMEOUT_KEY", "DCPC0101E: Az elhelyezési terv nem lett időben jóváhagyva." },
  { "PC_ActionPlanFailedToCreate", "DCPC0332E: Az alkalmazáselhelyezés-vezérlő nem tud létrehozni egy művelettervet. Erőforrás=\"{0}\" Ok=\"{1}\"." },
  { "PC_BBFErr", "DCPC0014E: A hirdetőtáblagyár nem található. " },
  { "PC_BBFindErr", "DCPC0013E: A(z) {0} hirdetőtáblája nem található. A hibaüzenet: {1}. " },
  { "PC_ChangeAllocation", "DCPC0319I: Az alkalmazáselhelyezés-vezérlő észlelte hogy a(z) \"{0}\" dinamikus fürt példányai helytelenül futnak egy csomóponton. A művelettervben tekintse át a dinamikus fürtpéldányok elhelyezésének módosítására vonatkozó stratégiát. A dinamikus fürt működési módja felülvizsgált." },
  { "PC_ChangeAllocationAut", "DCPC0320I: Az alkalmazáselhelyezés-vezérlő észlelte hogy a(z) \"{0}\" dinamikus fürt példányai helytelenül futnak egy csomóponton. A művelettervben tekintse át a dinamikus fürtpéldányok elhelyezésének automatikus módosítására vonatkozó stratégiát. A dinamikus fürt működési módja automatikus." },
  { "PC_ChangeBalance", "DCPC0302I: Az alkalmazáselhelyezés-vezérlő kiegyensúlyozatlanságot észlelt a szolgáltatási szint teljesítményben a szolgáltatási osztályok között. Módosítsa a dinamikus fürtpéldányok elhelyezését a szolgáltatási szint teljesítmény kiegyensúlyozásához a szolgáltatási osztályok között, amelyeknek további erőforrásokra van szüksége: \"{1}\", és amelyek többlet erőforrásokkal rendelkeznek \"{0}\". A művelettervben tekintse át a dinamikus fürtpéldányok elhelyezésének módosítására vonatkozó stratégiát. A dinamikus fürt működési módja felülvizsgált." },
  { "PC_ChangeBalanceAut", "DCPC0307I: Az alkalmazáselhelyezés-vezérlő kiegyensúlyozatlanságot észlelt a szolgáltatási szint teljesítményben a szolgáltatási osztályok között. Módosítsa a dinamikus fürtpéldányok elhelyezését a szolgáltatási szint teljesítmény kiegyensúlyozásához a szolgáltatási osztályok között, amelyeknek további erőforrásokra van szüksége: \"{1}\", és amelyek többlet erőforrásokkal rendelkeznek \"{0}\". A művelettervben tekintse át a dinamikus fürtpéldányok elhelyezésének automatikus módosítására vonatkozó stratégiát. A dinamikus fürt működési módja automatikus." },
  { "PC_ChangeCapacity", "DCPC0303I: Az alkalmazáselhelyezés-vezérlő észlelte, hogy a további erőforrásokat lehet lefoglalni a következő szolgáltatási osztályokhoz: \"{0}\". Bár várhatóan egyik szolgáltatási osztály se sérti meg a szolgáltatási irányelv célokat, a dinamikus fürtpéldányok elhelyezését módosítani lehet a szolgáltatási szint teljesítmény tökéletesítéséhez. A művelettervben tekintse át a dinamikus fürtpéldányok elhelyezésének módosítására vonatkozó stratégiát. A dinamikus fürt működési módja felülvizsgált." },
  { "PC_ChangeCapacityAut", "DCPC0308I: Az alkalmazáselhelyezés-vezérlő észlelte, hogy a további erőforrásokat lehet lefoglalni a következő szolgáltatási osztályokhoz: \"{0}\". Bár várhatóan egyik szolgáltatási osztály se sérti meg a szolgáltatási irányelv célokat, a dinamikus fürtpéldányok elhelyezését módosítani lehet a szolgáltatási szint teljesítmény tökéletesítéséhez. A művelettervben tekintse át a dinamikus fürtpéldányok elhelyezésének automatikus módosítására vonatkozó stratégiát. A dinamikus fürt működési módja automatikus." },
  { "PC_ChangeGoal", "DCPC0301I: Az alkalmazáselhelyezés-vezérlő észlelte, hogy a szolgáltatási irányelv célok a következő szolgáltatási osztályoknál megsértésre kerültek, vagy hamarosan megsértésre kerülnek: \"{0}\". Módosítsa a dinamikus fürtpéldányok elhelyezését, hogy fenntartsa a kívánt szolgáltatási szint teljesítményt. A művelettervben tekintse át a dinamikus fürtpéldányok elhelyezésének módosítására vonatkozó stratégiát. A dinamikus fürt működési módja felülvizsgált." },
  { "PC_ChangeGoalAut", "DCPC0306I: Az alkalmazáselhelyezés-vezérlő észlelte, hogy a szolgáltatási irányelv célok a következő szolgáltatási osztályoknál megsértésre kerültek, vagy hamarosan megsértésre kerülnek: \"{0}\". Módosítsa a dinamikus fürtpéldányok elhelyezését, hogy fenntartsa a kívánt szolgáltatási szint teljesítményt. A művelettervben tekintse át a dinamikus fürtpéldányok elhelyezésének automatikus módosítására vonatkozó stratégiát. A dinamikus fürt működési módja automatikus." },
  { "PC_ChangeIdleStop", "DCPC0329I: Az alkalmazáselhelyezés-vezérlő észlelte, hogy az üresjárati leállításhoz beállított alábbi dinamikus fürttel foglalkozni kell: \"{0}\". A dinamikus fürt működési módja felülvizsgált." },
  { "PC_ChangeIdleStopAut", "DCPC0330I: Az alkalmazáselhelyezés-vezérlő észlelte, hogy az üresjárati leállításhoz beállított alábbi dinamikus fürttel foglalkozni kell: \"{0}\". A dinamikus fürt működési módja automatikus." },
  { "PC_ChangeIsolation", "DCPC0317I: Az alkalmazáselhelyezés-vezérlő észlelte hogy a(z) \"{0}\" dinamikus fürtök megsértenek egy beállított elkülönítési irányelvet. A művelettervben tekintse át a dinamikus fürtpéldányok elhelyezésének módosítására vonatkozó stratégiát. A dinamikus fürt működési módja felülvizsgált." },
  { "PC_ChangeIsolationAut", "DCPC0318I: Az alkalmazáselhelyezés-vezérlő észlelte hogy a(z) \"{0}\" dinamikus fürtök megsértenek egy beállított elkülönítési irányelvet. A művelettervben tekintse át a dinamikus fürtpéldányok elhelyezésének automatikus módosítására vonatkozó stratégiát. A dinamikus fürt működési módja automatikus." },
  { "PC_ChangeLazyStart", "DCPC0325I: Az alkalmazáselhelyezés-vezérlő észlelte, hogy a késleltetett aktiváláshoz beállított alábbi dinamikus fürttel foglalkozni kell a mostani aktivitás miatt: \"{0}\". A dinamikus fürt működési módja felülvizsgált." },
  { "PC_ChangeLazyStartAut", "DCPC0326I: Az alkalmazáselhelyezés-vezérlő észlelte, hogy a késleltetett aktiváláshoz beállított alábbi dinamikus fürttel foglalkozni kell a mostani aktivitás miatt: \"{0}\". A dinamikus fürt működési módja automatikus." },
  { "PC_ChangeLazyStartStop", "DCPC0315I: Az alkalmazáselhelyezés-vezérlő észlelte, hogy a késleltetett aktiváláshoz/leállításhoz beállított alábbi dinamikus fürttel foglalkozni kell a mostani aktivitás vagy inaktivitás miatt: \"{0}\". A dinamikus fürt működési módja felülvizsgált." },
  { "PC_ChangeLazyStartStopAut", "DCPC0316I: Az alkalmazáselhelyezés-vezérlő észlelte, hogy a késleltetett aktiváláshoz/leállításhoz beállított alábbi dinamikus fürttel foglalkozni kell a mostani aktivitás vagy inaktivitás miatt: \"{0}\". A dinamikus fürt működési módja automatikus." },
  { "PC_ChangeLazyStop", "DCPC0327I: Az alkalmazáselhelyezés-vezérlő észlelte, hogy a késleltetett aktiváláshoz beállított alábbi dinamikus fürttel foglalkozni kell a mostani erőforrás-kimaradások miatt: \"{0}\". A dinamikus fürt működési módja felülvizsgált." },
  { "PC_ChangeLazyStopAut", "DCPC0328I: Az alkalmazáselhelyezés-vezérlő észlelte, hogy a késleltetett aktiváláshoz beállított alábbi dinamikus fürttel foglalkozni kell a mostani erőforrás-kimaradások miatt: \"{0}\". A dinamikus fürt működési módja automatikus." },
  { "PC_ChangeMaxAbove", "DCPC0323I: Az alkalmazáselhelyezés-vezérlő észlelte hogy a(z) \"{0}\" dinamikus fürtök megsértik a hosszan futó feladatok és tranzakciós terhelések összeállításához tartozó korlátozásokat. A művelettervben tekintse át a dinamikus fürtpéldányok elhelyezésének módosítására vonatkozó stratégiát. A dinamikus fürt működési módja felülvizsgált." },
  { "PC_ChangeMaxAboveAut", "DCPC0324I: Az alkalmazáselhelyezés-vezérlő észlelte hogy a(z) \"{0}\" dinamikus fürtök megsértik a hosszan futó feladatok és tranzakciós terhelések összeállításához tartozó korlátozásokat. A művelettervben tekintse át a dinamikus fürtpéldányok elhelyezésének automatikus módosítására vonatkozó stratégiát. A dinamikus fürt működési módja automatikus." },
  { "PC_ChangeMinMaxPolicy", "DCPC0304I: Az alkalmazáselhelyezés-vezérlő észlelte hogy a(z) \"{0}\" dinamikus fürtök nem futtatják a szükséges számú dinamikus fürtpéldányt a konfigurációban megadottak szerint. Módosítsa a dinamikus fürtpéldányok elhelyezését annak biztosításához, hogy a példányok minimális és maximális száma kielégítésre kerüljön. A művelettervben tekintse át a dinamikus fürtpéldányok elhelyezésének módosítására vonatkozó stratégiát. A dinamikus fürt működési módja felülvizsgált." },
  { "PC_ChangeMinMaxPolicyAut", "DCPC0309I: Az alkalmazáselhelyezés-vezérlő észlelte hogy a(z) \"{0}\" dinamikus fürtök nem futtatják a szükséges számú dinamikus fürtpéldányt a konfigurációban megadottak szerint. Módosítsa a dinamikus fürtpéldányok elhelyezését annak biztosításához, hogy a példányok minimális és maximális száma kielégítésre kerüljön. A művelettervben tekintse át a dinamikus fürtpéldányok elhelyezésének automatikus módosítására vonatkozó stratégiát. A dinamikus fürt működési módja automatikus." },
  { "PC_ChangeNodeMemory", "DCPC0311I: Az alkalmazáselhelyezés-vezérlő észlelte, hogy a memória kihasználtsági értékek meghaladják a küszöbértékeket a következő csomópontokon: \"{0}\". Módosítsa a dinamikus fürtpéldányok elhelyezését, hogy kiegyensúlyozza a memóriahasználatot a csomópontok között. A művelettervben tekintse át a dinamikus fürtpéldányok elhelyezésének módosítására vonatkozó stratégiát. A dinamikus fürt működési módja felülvizsgált." },
  { "PC_ChangeNodeMemoryAut", "DCPC0312I: Az alkalmazáselhelyezés-vezérlő észlelte, hogy a memória kihasználtsági értékek meghaladják a küszöbértékeket a következő csomópontokon: \"{0}\". Módosítsa a dinamikus fürtpéldányok elhelyezését, hogy kiegyensúlyozza a memóriahasználatot a csomópontok között. A művelettervben tekintse át a dinamikus fürtpéldányok elhelyezésének automatikus módosítására vonatkozó stratégiát. A dinamikus fürt működési módja automatikus." },
  { "PC_ChangeNodeUtilization", "DCPC0305I: Az alkalmazáselhelyezés-vezérlő észlelte, hogy a CPU kihasználtsági értékek meghaladják a megadott küszöbértékeket a következő csomópontokon: \"{0}\". Módosítsa a dinamikus fürtpéldányok elhelyezését, hogy terhelést vigyen át más csomópontokra. A művelettervben tekintse át a dinamikus fürtpéldányok elhelyezésének módosítására vonatkozó stratégiát. A dinamikus fürt működési módja felülvizsgált." },
  { "PC_ChangeNodeUtilizationAut", "DCPC0310I: Az alkalmazáselhelyezés-vezérlő észlelte, hogy a CPU kihasználtsági értékek meghaladják a megadott küszöbértékeket a következő csomópontokon: \"{0}\". Módosítsa a dinamikus fürtpéldányok elhelyezését, hogy terhelést vigyen át más csomópontokra. A művelettervben tekintse át a dinamikus fürtpéldányok elhelyezésének automatikus módosítására vonatkozó stratégiát. A dinamikus fürt működési módja automatikus." },
  { "PC_ChangePerf", "DCPC0321I: Az alkalmazáselhelyezés-vezérlő észlelte, hogy a dinamikus fürtpéldányok újrakiosztásával tökéletesíthető a rendszerteljesítmény. A művelettervben tekintse át a dinamikus fürtpéldányok elhelyezésének módosítására vonatkozó stratégiát. A dinamikus fürt működési módja felülvizsgált." },
  { "PC_ChangePerfAut", "DCPC0322I: Az alkalmazáselhelyezés-vezérlő észlelte, hogy a dinamikus fürtpéldányok újrakiosztásával tökéletesíthető a rendszerteljesítmény. A művelettervben tekintse át a dinamikus fürtpéldányok elhelyezésének automatikus módosítására vonatkozó stratégiát. A dinamikus fürt működési módja automatikus." },
  { "PC_ChangeVMAddRemove", "DCPC0334I: Az alkalmazáselhelyezés-vezérlő észlelte, hogy a műveletet be kell fejezni a(z) \"{0}\" cellán : \"{1}\" erőforrások. A művelettervben tekintse át a virtuális gépek elhelyezésének automatikus módosítására vonatkozó stratégiát. Az egyéni tulajdonság automatikus módra lett beállítva." },
  { "PC_ChangeVMAddRemoveAut", "DCPC0333I: Az alkalmazáselhelyezés-vezérlő észlelte, hogy egy műveletet be kell fejezni a(z) \"{0}\" cellán : \"{1}\" erőforrások. A művelettervben tekintse át a virtuális gépek elhelyezésének automatikus módosítására vonatkozó stratégiát. Az egyéni tulajdonság automatikus módra lett beállítva." },
  { "PC_Config1I", "DCPC0009I: alkalmazáselhelyezés-vezérlő: a minTimeBetweenPlacementChanges {0} percre lett beállítva." },
  { "PC_Config2I", "DCPC0010I: A serverStateChangeTimeout értéke {0} percre lett beállítva." },
  { "PC_Config3I", "DCPC0011I: Az approvalTimeout értéke {0} percre lett beállítva." },
  { "PC_DCChangeCommanCall", "DCPC0132I: Az alkalmazáselhelyezés-vezérlő kiadott egy {0} parancsot a(z) {1} feladatazonosítóhoz a(z) {2} kiszolgálón, amely ekkor fog lejárni: {3}. " },
  { "PC_DCChangeCommanReturn", "DCPC0133I: Az alkalmazáselhelyezés-vezérlő egy állapotot fogadott a(z) {0} parancs számára a(z) {1} feladatazonosítóhoz a(z) {2} kiszolgálón. siker={3}" },
  { "PC_DCConfigChanged", "DCPC0131I: Az alkalmazáselhelyezés-vezérlő konfigurációs módosítást észlelt a(z) {0} dinamikus fürthöz. PropertyName={1}  OldValue={2}  NewValue={3}" },
  { "PC_Disabled", "DCPC0002I: Az alkalmazáselhelyezés-vezérlő tiltott." },
  { "PC_ELASTICITY", "DCPC0020I: Az alkalmazáselhelyezés-vezérlő {0} értékre állította be a rugalmasságot." },
  { "PC_ELASTICITY_MODE", "DCPC0021I: Az alkalmazáselhelyezés-vezérlő {0} értékre állította be a rugalmassági módot." },
  { "PC_ELASTICITY_TIMEOUT", "DCPC0022I: Az alkalmazáselhelyezés-vezérlő {0} értékre állította be a rugalmasság működési időkorlátot." },
  { "PC_EXCEPTION", "DCPC0016E: Üzenet = {0}. Verem nyomkövetés = {1}." },
  { "PC_EnableErr", "DCPC0003E: A következő hiba történt az alkalmazáselhelyezés-vezérlő engedélyezésére tett kísérlet során: {0}. " },
  { "PC_Enabled", "DCPC0001I: Az alkalmazáselhelyezés-vezérlő engedélyezett." },
  { "PC_FailedStartAdd", "DCPC0140W: Az alkalmazáselhelyezés-vezérlő hozzáadta a(z) {0} kiszolgálót a meghiúsult indítási listához. Kézi indításra lehet szükség. Az eredeti feladatazonosító: {1}.  {2}" },
  { "PC_FailedStartRemove", "DCPC0141I: Az alkalmazáselhelyezés-vezérlő eltávolította a(z) {0} kiszolgálót a meghiúsult indítási listából. Az eredeti feladatazonosító: {1}.  {2}" },
  { "PC_FindBestNoVacancy", "DCPC0128W: Az alkalmazáselhelyezés-vezérlőtől azt kérték, hogy találjon alternatív helyet a(z) {0} kiszolgáló futtatásához, és nincs elérhető helyettesítő hely." },
  { "PC_FindBestNotNeeded", "DCPC0130I: Az alkalmazáselhelyezés-vezérlőtől azt kérték, hogy találjon alternatív helyet a(z) {0} kiszolgáló futtatásához, és nincs szükség helyettesítő helyre. A kiszolgáló leállítható, vagy karbantartási módba helyezhető." },
  { "PC_FindBestVacancy", "DCPC0129I: Az alkalmazáselhelyezés-vezérlőtől azt kérték, hogy találjon alternatív helyet a(z) {0} kiszolgáló futtatásához, és az elérhető helyettesítő hely: {1}." },
  { "PC_GATE_CONNECT_FAIL", "DCPC0046W: Az alkalmazáselhelyezés-vezérlő nem csatlakozott a(z) {0} távoli vezérlőhöz." },
  { "PC_GATE_CONNECT_SUCCESS", "DCPC0045I: Az alkalmazáselhelyezés-vezérlő sikeresen csatlakozott a(z) {0} távoli vezérlőhöz." },
  { "PC_LoopErr", "DCPC0006E: A következő hiba történt a vezérlőciklus befejezésre tett kísérlet során: {0}. " },
  { "PC_MINPOLICYErr", "DCPC0050E: A minInstances irányelv nem elégíthető ki a(z) {0} dinamikus fürtnél; minInstances = {1}, lefoglalt: {2}." },
  { "PC_MaintModeStatus", "DCPC0142I: Az alkalmazáselhelyezés-vezérlő egy {0} műveletet észlelt {1} értesítési sorozattal a(z) {2} számára, {3} módosítási számmal. {4}" },
  { "PC_MaintModeStatus2", "DCPC0143I: Az alkalmazáselhelyezés-vezérlő elküldte a(z) {0} értesítési sorozatot." },
  { "PC_NOSOLUTIONErr", "DCPC0051E: A memória és CPU sebesség követelményeket nem lehet kielégíteni." },
  { "PC_NO_EXPLANATION", "DCPC0399W: Egy megmagyarázhatatlan állapot elhelyezési módosítást okozott. Kiegészítő adatok={0}." },
  { "PC_PLACEMAP_DUMP", "DCPC0331I: A(z) {0} alkalmazáselhelyezés-vezérlő {1}" },
  { "PC_PlacementChange", "DCPC0005I: Elhelyezési változás történt. newPlacement={0}." },
  { "PC_RECOMPUTEI", "DCPC0012I: Extra elhelyezési számítás lett kezdeményezve." },
  { "PC_RealTimeWakeUp", "DCPC0119I: Az alkalmazáselhelyezés-vezérlő aktiválásra került egy dinamikus esemény áttekintéséhez." },
  { "PC_RecomendationExpire", "DCPC0121I: Az alkalmazáselhelyezés-vezérlő elküldött egy feladatot a feladatkezelő alrendszerhez, amely le fog járni ekkor: {0}. A működési mód: {1}.  A feladatazonosító: {2}." },
  { "PC_SERVER_MM_KEY", "DCPC0017I: Az alkalmazáselhelyezés-vezérlő a(z) {0} kiszolgálót a(z) {1} csomóponton karbantartási módra állította." },
  { "PC_SERVER_NO_START_CONFIRMATION_KEY", "DCPC0019I: Az alkalmazáselhelyezés-vezérlő nem kapott megerősítést a(z) {1} csomóponton elinduló {0} kiszolgálóhoz az alkalmazáselhelyezés-vezérlő konfigurációjában megadott kiszolgáló működési időkorláton belül. " },
  { "PC_SERVER_UNMM_KEY", "DCPC0018I: Az alkalmazáselhelyezés-vezérlő a(z) {0} kiszolgálót a(z) {1} csomóponton kivette a karbantartási módból." },
  { "PC_ServerRecomendation", "DCPC0120I: Az alkalmazáselhelyezés-vezérlő azt javasolja, hogy a(z) {0} kiszolgálót módosítsa {1} állapotúra a(z) {2} csomóponton. A(z) {3} dinamikus fürt működési módja: {4}." },
  { "PC_StartInstance_Err", "DCPC0104E: Hiba történt a következő elindítására tett kísérlet során: Dinamikus fürt={0}, Csomópont={1}, Tag={2} hiba={3}." },
  { "PC_StateChange", "DCPC0150I: Az alkalmazáselhelyezés-vezérlő egy erőforrás állapotváltozást észlelt. Erőforrás={0}  Állapot={1}  {2}  {3}      " },
  { "PC_StopInstance_Err", "DCPC0105E: Hiba történt a következő elindítására tett kísérlet során: Dinamikus fürt={0}, Csomópont={1}, Tag={2} hiba={3}." },
  { "PC_TaskApproved", "DCPC0123I: Az alkalmazáselhelyezés-vezérlő jóváhagyást kapott a(z) {0} feladatazonosítóhoz." },
  { "PC_TaskComplete", "DCPC0126I: Az alkalmazáselhelyezés-vezérlő befejezte a(z) {0} feladatazonosító egyik módosítását. Maradék függőben lévő módosítás: {1}.  Maradék függőben lévő feladat: {2}." },
  { "PC_TaskCompleteErr", "DCPC0127W: Az alkalmazáselhelyezés-vezérlő befejezte a(z) {0} feladatazonosító egyik módosítását hibákkal. Maradék függőben lévő módosítás: {1}.  Maradék függőben lévő feladat: {2}." },
  { "PC_TaskDenied", "DCPC0122I: Az alkalmazáselhelyezés-vezérlő elküldött egy feladatot, amely visszautasításra került. A feladatazonosító: {0}." },
  { "PC_TaskExpired", "DCPC0124I: Az alkalmazáselhelyezés-vezérlő elküldött egy feladatot, amely lejárt. A feladatazonosító: {0}." },
  { "PC_TaskSource", "DCPC0125I: Az alkalmazáselhelyezés-vezérlő a(z) {0} aktív helyről fog feladatokat elküldeni." },
  { "PC_TaskStatusSubmit_Err", "DCPC0107E: A következő hiba történt, amikor megpróbált elküldeni egy feladatállapotot a feladatvezérlőhöz: hiba={0}." },
  { "PC_TaskSubmit_Err", "DCPC0106E: A következő hiba történt, amikor megpróbált elküldeni egy feladatot a feladatvezérlőhöz: hiba={0}." },
  { "PC_VMChangeCommanCall", "DCPC0135I: Az alkalmazáselhelyezés-vezérlő kiadott egy {0} parancsot a(z) {1} feladatazonosítóhoz a(z) {2} cellákon, amely ekkor fog lejárni: {3}. " },
  { "PC_VMChangeCommandReturn", "DCPC0136I: Az alkalmazáselhelyezés-vezérlő egy állapotot fogadott a(z) {0} parancs számára a(z) {1} feladatazonosítóhoz a(z) {2} cellákon. siker={3}" },
  { "PC_VMRecomendation", "DCPC0134I: Az alkalmazáselhelyezés-vezérlő a következő műveletet javasolja: {0} erőforrások." },
  };
}
