/*
 * Supplies Spanish message texts for the application placement controller and for dynamic cluster
 * activation, each under a fixed string key. The class holds one static table of key and text
 * pairs and hands it to the ListResourceBundle machinery through getContents. The base class reads
 * the table on the first lookup and answers every later lookup from its own map. Callers reach
 * these texts through ResourceBundle.getBundle with a Spanish locale and then look up a key. The
 * returned pattern still carries numbered placeholders that the caller fills in, and nothing here
 * changes after class initialization.
 */
package com.ibm.apc.xd.changes.nls;

import java.util.ListResourceBundle;

/**
 * The _es suffix on the class name is what ResourceBundle.getBundle uses to match this bundle to
 * Spanish locales. The class must stay public with a public no-argument constructor, here the
 * implicit one, because getBundle creates it by reflection. A key absent here is resolved through
 * whatever parent bundle getBundle has linked. A key found nowhere makes getString throw
 * MissingResourceException.
 */
public class Messages_es extends ListResourceBundle {

	/**
	 * ListResourceBundle calls this once, on the first key lookup, and copies every row into an
	 * internal map. All later lookups are answered from that map, so replacing an element of a row
	 * after that point is not seen. Each row must be a two-element array whose first element is a
	 * String key. A null key or value, or a malformed row, fails at that first lookup rather than
	 * when the class loads. If two rows shared a key, the later row would replace the earlier one
	 * in the map.
	 */
	public Object[][] getContents() {
		// The static field is filled during class initialization, which finishes before any
		// instance exists. So although the field is declared below this method, it is never null
		// by the time this runs.
		return resources;
	}

	private static final Object[][] resources = {
		{ "PC_Enabled", "DCPC0001I: Controlador de ubicaci\u00f3n de aplicaciones habilitado." },
		{ "PC_PlacementChange",
				"DCPC0005I: Controlador de ubicaci\u00f3n de aplicaciones: cambio de ubicaci\u00f3n: newPlacement= {0}." },
		{ "PC_Disabled", "DCPC0002I: El controlador de ubicaci\u00f3n de aplicaciones est\u00e1 inhabilitado." },
		{ "PC_Config1I",
				"DCPC0009I: Controlador de ubicaci\u00f3n de aplicaciones: minTimeBetweenPlacementChanges se ha establecido en {0} minutos." },
		{ "PC_Config2I",
				"DCPC0010I: Controlador de ubicaci\u00f3n de aplicaciones: serverStateChangeTimeout se ha establecido en  {0} minutos." },
		{ "PC_Config3I",
				"DCPC0011I: Controlador de ubicaci\u00f3n de aplicaciones: approvalTimeout se ha establecido en {0} minutos." },
		{ "PC_BBFindErr",
				"DCPC0013E: Controlador de ubicaci\u00f3n de aplicaciones: no se encuentra Bulletin Board para {0}. El mensaje de error es {1}." },
		{ "PC_RECOMPUTEI",
				"DCPC0012I: Controlador de ubicaci\u00f3n de aplicaciones: un usuario u otro componente del sistema ha iniciado un nuevo c\u00e1lculo para una ubicaci\u00f3n adicional." },
		{ "PC_BBFErr",
				"DCPC0014E: Controlador de ubicaci\u00f3n de aplicaciones: no se encuentra Bulletin Board Factory." },
		{ "PC_EnableErr", "DCPC0003E: Error al habilitar el controlador de ubicaci\u00f3n de aplicaciones: {0}." },
		{ "PC_EXCEPTION",
				"DCPC0016E: El controlador de ubicaci\u00f3n de aplicaciones ha detectado una excepci\u00f3n inesperada. Mensaje = {0}. Rastreo de pila = {1}." },
		{
				"BB_SubscribeFailed",
				"DCPC0015E: Controlador de ubicaci\u00f3n de aplicaciones: no es posible suscribirse al tema: c\u00e9lula = {0}, nodo = {1}, mensaje = {2}." },

		{
				"LZ_ActivateDC",
				"DCPC0400I: El controlador de inicio poco activo de la aplicaci\u00f3n est\u00e1 activando el cl\u00faster din\u00e1mico {0}." },

		{
				"LZ_DeactivateDC",
				"DCPC0401I: El controlador de inicio poco activo de la aplicaci\u00f3n est\u00e1 desactivando el cl\u00faster din\u00e1mico {0}." },

		{ "LZ_DCStateNotFound",
				"DCPC0402E: El controlador de inicio poco activo no ha podido localizar ni actualizar el estado del cl\u00faster din\u00e1mico {0}." },

		{ "LZ_DCMinIdleTime",
				"DCPC0403I: El cl\u00faster din\u00e1mico {0} se puede desactivar si el tiempo desocupado es mayor de {1} minutos." },

		{ "LZ_DCMustBeActive", "DCPC0404I: Ya no se puede desactivar el cl\u00faster din\u00e1mico {0}." },

		{ "PC_LoopErr", "DCPC0006E: Controlador de ubicaci\u00f3n de aplicaciones: error imprevisto: {0}." },
		{ "PC_MINPOLICYErr",
				"DCPC0050E: Controlador de ubicaci\u00f3n de aplicaciones: no se ha podido satisfacer la pol\u00edtica minInstances para el cl\u00faster din\u00e1mico {0}; minInstances = {1}, n\u00famero asignado {2}." },

		{ "PC_NOSOLUTIONErr",
				"DCPC0051E: El controlador de ubicaci\u00f3n de aplicaciones: no puede encontrar una soluci\u00f3n." },

		{ "PC_AP_STATUS_COMPLETE_KEY", "DCPC0102I: Se ha completado la ubicaci\u00f3n." },

		{ "PC_AP_STATUS_TIMEOUT_KEY", "DCPC0101E: El plan de ubicaci\u00f3n no se ha aprobado a tiempo." },

		{ "PC_AP_STATUS_ABORTED_KEY", "DCPC0103E: Se ha cancelado la ubicaci\u00f3n." },

		{
				"PC_TaskSubmit_Err",
				"DCPC0106E: Controlador de ubicaci\u00f3n de aplicaciones: error al someter la tarea al controlador de tarea; error= {0}." },

		{
				"PC_TaskStatusSubmit_Err",
				"DCPC0107E: Controlador de ubicaci\u00f3n de aplicaciones: error al someter el estado de tarea al controlador de tarea; error= {0}." },

		{
				"PC_StartInstance_Err",
				"DCPC0104E: Controlador de ubicaci\u00f3n de aplicaciones: error al iniciar; Cl\u00fasterDin\u00e1mico={0}, Nodo={1}, Miembro={2}, Error={3}." },

		{
				"PC_StopInstance_Err",
				"DCPC0105E: Controlador de ubicaci\u00f3n de aplicaciones: error al detener; Cl\u00fasterDin\u00e1mico={0}, Nodo={1}, Miembro={2}, Error={3}." },

		{ "APC_UP", "DCPC0500I: El Controlador de ubicaci\u00f3n de aplicaciones para Extended Deployment est\u00e1 operativo." },

		{
				"APC_CoreDump",
				"DCPC0501I: El conjunto completo de estados para un controlador de ubicaci\u00f3n de aplicaciones con un nivel de salud correcto es: {0}." },

		{
				"APC_CoreDumpErr",
				"DCPC0502E: El conjunto completo de estados para un controlador de ubicaci\u00f3n de aplicaciones con un nivel de salud incorrecto es: {0}." },
		
		{ "PC_ChangeGoal", "DCPC0301I: El controlador de ubicaci\u00f3n de aplicaciones ha detectado que los objetivos de la pol\u00edtica de servicio se alcanzar\u00e1n pronto para estas clases de servicio: \"{0}\".  Modifique la ubicaci\u00f3n de las instancias del cl\u00faster din\u00e1mico para mantener el rendimiento de nivel de servicio deseado. Revise la estrategia para modificar la ubicaci\u00f3n de las instancias del cl\u00faster din\u00e1mico en el plan de acci\u00f3n." },
		{ "PC_ChangeBalance", "DCPC0302I: El controlador de ubicaci\u00f3n de aplicaciones ha detectado un desequilibrio en el rendimiento del nivel de servicio entre las clases de servicio. Modifique la ubicaci\u00f3n de las instancias del cl\u00faster din\u00e1mico para equilibrar el rendimiento del nivel de servicio entre las clases de servicio que necesitan recursos adicionales: \"{1}\" y las que pueden compartir recursos: \"{0}\". Revise la estrategia para modificar la ubicaci\u00f3n de las instancias del cl\u00faster din\u00e1mico en el plan de acci\u00f3n." },
		{ "PC_ChangeCapacity", "DCPC0303I: El controlador de ubicaci\u00f3n de aplicaciones ha detectado que se pueden asignar recursos adicionales a estas clases de servicio: \"{0}\". Aunque ninguna de las clases de servicio se ha proyectado de modo que no cumpla los objetivos de la pol\u00edtica de servicio, la ubicaci\u00f3n de las instancias del cl\u00faster din\u00e1mico se puede modificar para mejorar el rendimiento del nivel de servicio.  Revise la estrategia para modificar la ubicaci\u00f3n de las instancias del cl\u00faster din\u00e1mico en el plan de acci\u00f3n." },
		{ "PC_ChangeMinMaxPolicy", "DCPC0304I: El controlador de ubicaci\u00f3n de aplicaciones ha detectado que estos cl\u00fasteres din\u00e1micos \"{0}\" no est\u00e1n ejecutando el n\u00famero necesario de instancias del cl\u00faster din\u00e1mico que se ha especificado en la configuraci\u00f3n. Modifique la ubicaci\u00f3n de las instancias de cl\u00faster din\u00e1mico de modo que se cumpla con el n\u00famero m\u00e1ximo y el n\u00famero m\u00ednimo de instancias especificados. Revise la estrategia para modificar la ubicaci\u00f3n de las instancias del cl\u00faster din\u00e1mico en el plan de acci\u00f3n." },
		{ "PC_ChangeNodeUtilization", "DCPC0305I: El controlador de ubicaci\u00f3n de aplicaciones ha detectado que los valores de uso de CPU sobrepasan los umbrales especificados en los nodos: \"{0}\". Modifique la ubicaci\u00f3n de las instancias del cl\u00faster din\u00e1mico para transferir la carga de trabajo a otros nodos. Revise la estrategia para modificar la ubicaci\u00f3n de las instancias del cl\u00faster din\u00e1mico en el plan de acci\u00f3n." },
		{ "PC_ChangeGoalAut", "DCPC0306I: El controlador de ubicaci\u00f3n de aplicaciones ha detectado que los objetivos de la pol\u00edtica de servicio se alcanzar\u00e1n pronto para estas clases de servicio: \"{0}\".  Modifique la ubicaci\u00f3n de las instancias del cl\u00faster din\u00e1mico para mantener el rendimiento de nivel de servicio deseado. Revise la estrategia para modificar autom\u00e1ticamente la ubicaci\u00f3n de las instancias del cl\u00faster din\u00e1mico en el plan de acci\u00f3n." },
		{ "PC_ChangeBalanceAut", "DCPC0307I: El controlador de ubicaci\u00f3n de aplicaciones ha detectado un desequilibrio en el rendimiento del nivel de servicio entre las clases de servicio. Modifique la ubicaci\u00f3n de las instancias del cl\u00faster din\u00e1mico para equilibrar el rendimiento del nivel de servicio entre las clases de servicio que necesitan recursos adicionales: \"{1}\" y las que pueden compartir recursos: \"{0}\". Revise la estrategia para modificar autom\u00e1ticamente la ubicaci\u00f3n de las instancias del cl\u00faster din\u00e1mico en el plan de acci\u00f3n." },
		{ "PC_ChangeCapacityAut", "DCPC0308I: El controlador de ubicaci\u00f3n de aplicaciones ha detectado que se pueden asignar recursos adicionales a estas clases de servicio: \"{0}\". Aunque ninguna de las clases de servicio se ha proyectado de modo que no cumpla los objetivos de la pol\u00edtica de servicio, la ubicaci\u00f3n de las instancias del cl\u00faster din\u00e1mico se puede modificar para mejorar el rendimiento del nivel de servicio.  Revise la estrategia para modificar autom\u00e1ticamente la ubicaci\u00f3n de las instancias del cl\u00faster din\u00e1mico en el plan de acci\u00f3n." },
		{ "PC_ChangeMinMaxPolicyAut", "DCPC0309I: El controlador de ubicaci\u00f3n de aplicaciones ha detectado que estos cl\u00fasteres din\u00e1micos \"{0}\" no est\u00e1n ejecutando el n\u00famero necesario de instancias del cl\u00faster din\u00e1mico que se ha especificado en la configuraci\u00f3n. Modifique la ubicaci\u00f3n de las instancias de cl\u00faster din\u00e1mico de modo que se cumpla con el n\u00famero m\u00e1ximo y el n\u00famero m\u00ednimo de instancias especificados. Revise la estrategia para modificar autom\u00e1ticamente la ubicaci\u00f3n de las instancias del cl\u00faster din\u00e1mico en el plan de acci\u00f3n." },
		{ "PC_ChangeNodeUtilizationAut", "DCPC0310I: El controlador de ubicaci\u00f3n de aplicaciones ha detectado que los valores de uso de CPU sobrepasan los umbrales especificados en los nodos: \"{0}\". Modifique la ubicaci\u00f3n de las instancias del cl\u00faster din\u00e1mico para transferir la carga de trabajo a otros nodos. Revise la estrategia para modificar autom\u00e1ticamente la ubicaci\u00f3n de las instancias del cl\u00faster din\u00e1mico en el plan de acci\u00f3n."},
		{ "PC_ChangeNodeMemory", "DCPC0311I: El controlador de ubicaci\u00f3n de aplicaciones ha detectado que los valores de utilizaci\u00f3n de memoria han excedido los umbrales en los nodos: \"{0}\".  Modifique la ubicaci\u00f3n de las instancias del cl\u00faster din\u00e1mico para equilibrar el uso de la memoria entre los nodos. Revise la estrategia para modificar la ubicaci\u00f3n de las instancias del cl\u00faster din\u00e1mico en el plan de acci\u00f3n." },
		{ "PC_ChangeNodeMemoryAut", "DCPC0312I: El controlador de ubicaci\u00f3n de aplicaciones ha detectado que los valores de utilizaci\u00f3n de memoria exceden los umbrales en los nodos: \"{0}\". Modifique la ubicaci\u00f3n de las instancias del cl\u00faster din\u00e1mico para equilibrar el uso de la memoria entre los nodos. Revise la estrategia para modificar autom\u00e1ticamente la ubicaci\u00f3n de las instancias del cl\u00faster din\u00e1mico en el plan de acci\u00f3n." }
		
		
	
	};

}
