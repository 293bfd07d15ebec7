/*
 * Supplies the Brazilian Portuguese text for the placement controller's log and status messages.
 * It does this as a table of key and message pairs that java.util.ResourceBundle loads when a
 * lookup asks for the pt_BR locale. Callers pass a symbolic key such as PC_Enabled and get back a
 * string that already begins with its message ID, for example DCPC0001I. The final letter of the
 * ID marks informational (I) or error (E) text. Numbered placeholders like {0} are left in the
 * text and are filled in by whatever code formats the message.
 */
package com.ibm.apc.xd.changes.nls;

import java.util.ListResourceBundle;

/**
 * Extending ListResourceBundle means this class only has to supply getContents. The base class
 * builds and caches the key lookup table itself. The class name follows the getBundle naming rule
 * of base name, then language, then country, so it is picked for pt_BR. A key not found here falls
 * through to any parent bundle that getBundle chains in. If no bundle in the chain has the key,
 * getString throws MissingResourceException rather than returning null.
 */
public class Messages_pt_BR
extends ListResourceBundle
{
	/**
	 * ListResourceBundle calls this lazily, on the first lookup, and copies each pair into its own
	 * table. The order of rows therefore has no effect on results. If a key appeared twice, the
	 * later row would overwrite the earlier one. A null key or value in any row makes that first
	 * lookup fail with a NullPointerException instead of being skipped.
	 */
	public Object[][] getContents()
	{
		// Returns the shared static array itself on every call, not a fresh copy. Because the base
		// class reads it only once per loaded bundle, any change made to the array after the first
		// lookup would not reach later lookups.
		return _contents;
	} // getContents

	/**
	 * Every row must be exactly a String key followed by its String message. Rows are grouped by
	 * key prefix, and the blank lines only separate those groups. The indices inside placeholders,
	 * not their order in the sentence, decide which argument lands where. PC_ChangeBalance shows
	 * {1} before {0}, so the arguments ("A", "B") print B as the classes needing resources and A
	 * as the classes that can spare them. Each key ending in Aut matches its plain twin word for
	 * word except the last sentence, which covers the automatic case. Both texts have to be edited
	 * together to stay consistent.
	 */
	private static final Object[][] _contents = new Object[][]
  {
    
    {"APC_CoreDump", "DCPC0501I: O conjunto completo do estado de um Controlador de Posicionamento de Aplicativo íntegro é: {0}"},
    {"APC_CoreDumpErr", "DCPC0502E: O conjunto completo do estado de um Controlador de Posicionamento de Aplicativo não íntegro é: {0}"},
    {"APC_UP", "DCPC0500I: O Controlador de Posicionamento de Aplicativo para Extended Deployment está operacional"},
    
    {"BB_SubscribeFailed", "DCPC0015E: Controlador de Posicionamento de Aplicativo: não consegue assinar no tópico: célula = {0}, nó = {1}, mensagem = {2}."},
    
    {"LZ_ActivateDC", "DCPC0400I: O Controlador de Início Inativo do Aplicativo está ativando o cluster dinâmico {0}."},
    {"LZ_DCMinIdleTime", "DCPC0403I: O cluster dinâmico {0} pode ser desativado, se o tempo inativo exceder {1} mín."},
    {"LZ_DCMustBeActive", "DCPC0404I: O cluster dinâmico {0} não pode ser mais desativado."},
    {"LZ_DCStateNotFound", "DCPC0402E: O Controlador de Início Inativo não pôde localizar e atualizar o estado do cluster dinâmico {0}."},
    {"LZ_DeactivateDC", "DCPC0401I: O Controlador de Início Inativo do Aplicativo está desativando o cluster dinâmico {0}."},
    
    {"PC_AP_STATUS_ABORTED_KEY", "DCPC0103E: Posicionamento interrompido."},
    {"PC_AP_STATUS_COMPLETE_KEY", "DCPC0102I: Posicionamento concluído."},
    {"PC_AP_STATUS_TIMEOUT_KEY", "DCPC0101E: O plano de posicionamento não foi aprovado em tempo."},
    
    {"PC_BBFErr", "DCPC0014E: Controlador de Posicionamento de Aplicativo: não pode localizar a Fábrica do Quadro de Avisos."},
    {"PC_BBFindErr", "DCPC0013E: Controlador de Posicionamento de Aplicativo: não pode localizar o Quadro de Avisos para {0}. A mensagem de erro é {1}."},
    
    {"PC_ChangeBalance", "DCPC0302I: O Controlador de Posicionamento de Aplicativo detectou um desequilíbrio no desempenho do nível de serviço entre as classes de serviço. Modifique o posicionamento das instâncias do cluster dinâmico para equilibrar o desempenho do nível de serviço entre as classes de serviço que precisam de recursos adicionais: \"{1}\" e aquelas que podem poupar recursos: \"{0}\". Reveja a estratégia para a modificação do posicionamento das instâncias de cluster dinâmico no plano de ação."},
    {"PC_ChangeBalanceAut", "DCPC0307I: O Controlador de Posicionamento de Aplicativo detectou um desequilíbrio no desempenho do nível de serviço entre as classes de serviço. Modifique o posicionamento das instâncias do cluster dinâmico para equilibrar o desempenho do nível de serviço entre as classes de serviço que precisam de recursos adicionais: \"{1}\" e aquelas que podem poupar recursos: \"{0}\". Reveja a estratégia utilizada para modificar automaticamente a colocação de instâncias de cluster dinâmicas no plano de ação."},
    {"PC_ChangeCapacity", "DCPC0303I: O Controlador de Posicionamento de Aplicativo detectou que os recursos adicionais podem ser alocados para essas classes de serviço: \"{0}\". Embora nenhuma das classes de serviço seja projetada para violar metas de política de serviço, o posicionamento das instâncias de cluster dinâmico pode ser modificado para aprimorar o desempenho do nível de serviço. Reveja a estratégia para a modificação do posicionamento das instâncias de cluster dinâmico no plano de ação."},
    {"PC_ChangeCapacityAut", "DCPC0308I: O Controlador de Posicionamento de Aplicativo detectou que os recursos adicionais podem ser alocados para essas classes de serviço: \"{0}\". Embora nenhuma das classes de serviço seja projetada para violar metas de política de serviço, o posicionamento das instâncias de cluster dinâmico pode ser modificado para aprimorar o desempenho do nível de serviço. Reveja a estratégia utilizada para modificar automaticamente a colocação de instâncias de cluster dinâmicas no plano de ação."},
    {"PC_ChangeGoal", "DCPC0301I: O Controlador de Posicionamento de Aplicativo detectou que as metas da política de serviço foram ou logo serão violadas para essas classes de serviço: \"{0}\". Modifique o posicionamento das instâncias de cluster dinâmico para manter o desempenho do nível de serviço desejado. Reveja a estratégia para a modificação do posicionamento das instâncias de cluster dinâmico no plano de ação."},
    {"PC_ChangeGoalAut", "DCPC0306I: O Controlador de Posicionamento de Aplicativo detectou que as metas da política de serviço foram ou logo serão violadas para essas classes de serviço: \"{0}\". Modifique o posicionamento das instâncias de cluster dinâmico para manter o desempenho do nível de serviço desejado. Reveja a estratégia utilizada para modificar automaticamente a colocação de instâncias de cluster dinâmicas no plano de ação."},
    {"PC_ChangeMinMaxPolicy", "DCPC0304I: O Controlador de Posicionamento de Aplicativo detectou que esses clusters dinâmicos \"{0}\" não estão executando o número requerido de instâncias de cluster dinâmico conforme especificado na configuração.  Modifique o posicionamento das instâncias de cluster dinâmico para garantir que o número mínimo e o número máximo de instâncias que foram especificados sejam atendidos. Reveja a estratégia para a modificação do posicionamento das instâncias de cluster dinâmico no plano de ação."},
    {"PC_ChangeMinMaxPolicyAut", "DCPC0309I: O Controlador de Posicionamento de Aplicativo detectou que esses clusters dinâmicos \"{0}\" não estão executando o número requerido de instâncias de cluster dinâmico conforme especificado na configuração.  Modifique o posicionamento das instâncias de cluster dinâmico para garantir que o número mínimo e o número máximo de instâncias que foram especificados sejam atendidos. Reveja a estratégia utilizada para modificar automaticamente a colocação de instâncias de cluster dinâmicas no plano de ação."},
    {"PC_ChangeNodeMemory", "DCPC0311I: O Controlador de Posicionamento de Aplicativos detectou que os valores de utilização da memória excedem os limites dos nós: \"{0}\". Modifique o posicionamento das instâncias de cluster dinâmico para equilibrar o uso de memória entre os nós. Reveja a estratégia para a modificação do posicionamento das instâncias de cluster dinâmico no plano de ação."},
    {"PC_ChangeNodeMemoryAut", "DCPC0312I: O Controlador de Posicionamento de Aplicativos detectou que os valores de utilização da memória excedem os limites dos nós: \"{0}\". Modifique o posicionamento das instâncias de cluster dinâmico para equilibrar o uso de memória entre os nós. Reveja a estratégia utilizada para modificar automaticamente a colocação de instâncias de cluster dinâmicas no plano de ação."},
    {"PC_ChangeNodeUtilization", "DCPC0305I: O Controlador de Posicionamento de Aplicativo detectou que os valores de utilização da CPU excederam os limites especificados nos nós: \"{0}\". Modifique o posicionamento das instâncias de cluster dinâmico para transferir carga de trabalho para outros nós. Reveja a estratégia para a modificação do posicionamento das instâncias de cluster dinâmico no plano de ação."},
    {"PC_ChangeNodeUtilizationAut", "DCPC0310I: O Controlador de Posicionamento de Aplicativo detectou que os valores de utilização da CPU excederam os limites especificados nos nós: \"{0}\". Modifique o posicionamento das instâncias de cluster dinâmico para transferir carga de trabalho para outros nós. Reveja a estratégia utilizada para modificar automaticamente a colocação de instâncias de cluster dinâmicas no plano de ação."},
    
    {"PC_Config1I", "DCPC0009I: Controlador de Posicionamento de Aplicativo: minTimeBetweenPlacementChanges foi configurado para {0} min."},
    {"PC_Config2I", "DCPC0010I: Controlador de Posicionamento de Aplicativo: serverStateChangeTimeout foi configurado para {0} min."},
    {"PC_Config3I", "DCPC0011I: Controlador de Posicionamento de Aplicativo: approvalTimeout foi configurado para {0} min."},
    {"PC_Disabled", "DCPC0002I: Controlador de Posicionamento de Aplicativo desativado."},
    {"PC_EXCEPTION", "DCPC0016E: O Controlador de Posicionamento de Aplicativo capturou uma exceção inesperada. Mensagem = {0}. Rastreio de pilha = {1}."},
    {"PC_EnableErr", "DCPC0003E: Erro de ativação do Controlador de Posicionamento de Aplicativo: {0}."},
    {"PC_Enabled", "DCPC0001I: Controlador de Posicionamento de Aplicativo ativado."},
    {"PC_LoopErr", "DCPC0006E: Controlador de Posicionamento de Aplicativo: erro inesperado: {0}."},
    {"PC_MINPOLICYErr", "DCPC0050E: Controlador de Posicionamento de Aplicativo: não é possível satisfazer a política minInstances para o cluster dinâmico {0}; minInstances = {1}, alocada {2}."},
    {"PC_NOSOLUTIONErr", "DCPC0051E: Controlador de Posicionamento de Aplicativo: não pode encontrar uma solução."},
    {"PC_PlacementChange", "DCPC0005I: Controlador de Posicionamento de Aplicativo - alteração de posicionamento; novo posicionamento={0}."},
    {"PC_RECOMPUTEI", "DCPC0012I: Controlador de Posicionamento de Aplicativo: o recálculo extra de posicionamento foi iniciado pelo usuário ou por outro componente do sistema."},
    
    {"PC_StartInstance_Err", "DCPC0104E: Controlador de Posicionamento de Aplicativo: Falha ao ativar; DynamicCluster={0}, Node={1}, Member={2} error={3}."},
    {"PC_StopInstance_Err", "DCPC0105E: Controlador de Posicionamento de Aplicativo: Falha ao ativar; DynamicCluster={0}, Node={1}, Member={2} error={3}."},
    {"PC_TaskStatusSubmit_Err", "DCPC0107E: Controlador de Posicionamento de Aplicativos: Falha ao enviar o status da tarefa para o Controlador de Tarefas; erro={0}."},
    {"PC_TaskSubmit_Err", "DCPC0106E: Controlador de Posicionamento de Aplicativos: Falha ao enviar a tarefa ao Controlador de Tarefas; erro={0}."},
  };
};
