/*
 * Supplies the Spanish texts for the placement controller's log and status messages as a Java
 * resource bundle. ResourceBundle.getBundle picks it when the requested locale is Spanish,
 * matching the _es suffix on the base name Messages in this package. On the first key lookup, the
 * inherited ListResourceBundle code calls getContents, turns the returned key/value pairs into an
 * internal map, and answers later getString or getObject calls from that map. The only state is
 * one static table, built when the class initializes and shared by every instance.
 */
package com.ibm.apc.xd.changes.nls;

import java.util.ListResourceBundle;

/**
 * Because this class extends ListResourceBundle, it only has to supply its pairs; key lookup,
 * keySet and locale handling come from the superclass. For a Spanish locale such as es_ES,
 * getBundle tries a more specific es_ES bundle first, if one is present, before this one. When a
 * base Messages bundle also exists, it becomes this bundle's parent, so a key missing from the
 * table below resolves to the base text instead of throwing MissingResourceException. getBundle
 * creates the class reflectively through the default public no-argument constructor, so declaring
 * only a constructor with parameters would stop it from loading.
 */
public class Messages_es extends ListResourceBundle {

    /**
     * The superclass declares this method protected, and Java lets an override widen access, so
     * making it public lets any caller read the raw table. ListResourceBundle calls it once per
     * bundle instance, on the first lookup, and builds its map from the result. Every key and
     * value must therefore be non-null, because a null in any pair makes that build throw
     * NullPointerException. If the same key appeared in two rows, the later row would replace the
     * earlier one in the map, and that text would be the only one ever returned.
     */
    public Object[][] getContents() {
        // Returns the shared static array itself rather than a copy, so every instance and every
        // external caller sees the same rows. The map an instance builds holds its own
        // key-to-value entries, so changes made to the array after that instance's first lookup do
        // not reach it. Keeping the field private and returning it only here means this method is
        // the one route by which the table leaves the class.
        return resources;
	}
	
	/**
	 * Each row is a two-element pair: the key the code looks up, then the Spanish pattern. Every
	 * text opens with a message code such as DCPC0009I. Placeholders like {0} name an argument
	 * index, not a position, so in PC_ChangeBalance {1} lists the classes needing resources even
	 * though it appears first. For example, formatting PC_Config1I with the argument 5 through
	 * java.text.MessageFormat ends the text with "se ha definido en 5 minutos." Escaped quotes and
	 * trailing spaces inside the strings are returned as written. Keys ending in Aut differ from
	 * their partners only in naming automatic rather than supervised mode.
	 */
	private static final Object[][] resources = {
	{"APC_CoreDump", "DCPC0501I: El conjunto completo de los estados para un controlador de ubicación de aplicaciones operativo es: {0}"},
	{"APC_CoreDumpErr", "DCPC0502E: El conjunto completo de estados para un controlador de ubicación de aplicaciones de salud incorrecto es: {0} "},
	{"APC_Predictor", "DCPC0503I: El predictor del controlador de ubicación de aplicaciones es: {0}"},
	{"APC_UP", "DCPC0500I: El controlador de ubicación de aplicaciones está operativo."},
	{"BB_SubscribeFailed", "DCPC0015E: No se puede suscribir al tema: célula = {0}, nodo = {1}, mensaje = {2}. "},
	{"LZ_ActivateDC", "DCPC0400I: El controlador de inicio lento de aplicaciones ha detectado actividad para el clúster dinámico {0}."},
	{"LZ_DCMinIdleTime", "DCPC0403I: El clúster dinámico {0} se puede desactivar si el tiempo desocupado es mayor de {1} minutos."},
	{"LZ_DCMustBeActive", "DCPC0404I: El clúster dinámico {0} ya no se puede desactivar debido a la inactividad."},
	{"LZ_DCStateNotFound", "DCPC0402E: No se ha podido localizar el controlador de inicio lento de aplicaciones ni actualizar el estado de clúster dinámico {0}."},
	{"LZ_DeactivateDC", "DCPC0401I: El controlador de inicio lento de aplicaciones permitirá la desactivación de {0} instancias de clúster dinámico si otros clústeres dinámicos necesitan recursos."},
	{"PC_AP_STATUS_ABORTED_KEY", "DCPC0103E: La ubicación no se completará."},
	{"PC_AP_STATUS_COMPLETE_KEY", "DCPC0102I: La ubicación se ha completado"},
	{"PC_AP_STATUS_TIMEOUT_KEY", "DCPC0101E: El plan de ubicación no se ha aprobado a tiempo."},
	{"PC_ActionPlanFailedToCreate", "DCPC0332E: El controlador de ubicación de aplicaciones no puede crear un plan de acción.  Recurso=\"{0}\"  Razón=\"{1}\"."},
	{"PC_BBFErr", "DCPC0014E: No se puede encontrar la fábrica del tablón de anuncios. "},
	{"PC_BBFindErr", "DCPC0013E: No se puede encontrar el tablón de anuncios para {0}. El mensaje de error es {1}. "},
	{"PC_ChangeAllocation", "DCPC0319I: El controlador de ubicación de aplicaciones ha detectado que las instancias de clúster dinámico \"{0}\" se ejecutan incorrectamente en un nodo. Revise la estrategia para modificar la ubicación de las instancias del clúster dinámico en el plan de acción.  La modalidad operativa del clúster dinámico está definida como supervisada."},
	{"PC_ChangeAllocationAut", "DCPC0320I: El controlador de ubicación de aplicaciones ha detectado que las instancias de clúster dinámico \"{0}\" se ejecutan incorrectamente en un nodo. Revise la estrategia para modificar automáticamente la posición de las instancias del clúster dinámico en el plan de acción.  La modalidad operativa del clúster dinámico está definida como automática."},
	{"PC_ChangeBalance", "DCPC0302I: El controlador de ubicación de aplicaciones ha detectado un desequilibrio en el rendimiento de nivel de servicio entre las clases de servicio. Modifique la posición de las instancias del clúster dinámico para equilibrar el rendimiento del nivel de servicio entre las clases de servicio que necesitan recursos adicionales: \"{1}\" y las que pueden compartir recursos: \"{0}\". Revise la estrategia para modificar la ubicación de las instancias del clúster dinámico en el plan de acción.  La modalidad operativa del clúster dinámico es supervisada."},
	{"PC_ChangeBalanceAut", "DCPC0307I: El controlador de ubicación de aplicaciones ha detectado un desequilibrio en el rendimiento de nivel de servicio entre las clases de servicio. Modifique la posición de las instancias del clúster dinámico para equilibrar el rendimiento del nivel de servicio entre las clases de servicio que necesitan recursos adicionales: \"{1}\" y las que pueden compartir recursos: \"{0}\". Revise la estrategia para modificar automáticamente la posición de las instancias del clúster dinámico en el plan de acción.  La modalidad operativa del clúster dinámico es automática."},
	{"PC_ChangeCapacity", "DCPC0303I: El controlador de ubicación de aplicaciones ha detectado que se pueden asignar recursos adicionales a estas clases de servicios: \"{0}\". Aunque ninguna de las clases de servicio se ha proyectado de modo que no cumpla los objetivos de la política de servicio, la posición de las instancias del clúster dinámico se puede modificar para mejorar el rendimiento del nivel de servicio.  Revise la estrategia para modificar la posición de las instancias del clúster dinámico en el plan de acción.  La modalidad operativa del clúster dinámico es supervisada."},
	{"PC_ChangeCapacityAut", "DCPC0308I: El controlador de ubicación de aplicaciones ha detectado que se pueden asignar recursos adicionales a estas clases de servicio: \"{0}\". Aunque ninguna de las clases de servicio se ha proyectado de modo que no cumpla los objetivos de la política de servicio, la posición de las instancias del clúster dinámico se puede modificar para mejorar el rendimiento del nivel de servicio.  Revise la estrategia para modificar automáticamente la posición de las instancias del clúster dinámico en el plan de acción.  La modalidad operativa del clúster dinámico es automática."},
	{"PC_ChangeGoal", "DCPC0301I: El controlador de ubicación de aplicaciones ha detectado que los objetivos de la política de servicio se han incumplido o están a punto de incumplirse para estas clases de servicio: \"{0}\".  Modifique la posición de las instancias del clúster dinámico para mantener el rendimiento de nivel de servicio deseado. Revise la estrategia para modificar la ubicación de las instancias del clúster dinámico en el plan de acción.  La modalidad operativa del clúster dinámico es supervisada."},
	{"PC_ChangeGoalAut", "DCPC0306I: El controlador de ubicación de aplicaciones ha detectado que los objetivos de la política de servicio se han incumplido o pronto se incumplirán para las clases de servicio: \"{0}\".  Modifique la posición de las instancias del clúster dinámico para mantener el rendimiento de nivel de servicio deseado. Revise la estrategia para modificar automáticamente la posición de las instancias del clúster dinámico en el plan de acción.  La modalidad operativa del clúster dinámico es automática."},
	{"PC_ChangeIdleStop", "DCPC0329I: El controlador de ubicación de aplicaciones ha detectado que el siguiente clúster dinámico configurado para detención desocupada necesita alguna acción. \"{0}\".  La modalidad operativa del clúster dinámico está definida como supervisada."},
	{"PC_ChangeIdleStopAut", "DCPC0330I: El controlador de ubicación de aplicaciones ha detectado que el siguiente clúster dinámico configurado para la detención desocupada necesita alguna acción. \"{0}\".  La modalidad operativa del clúster dinámico está definida como automática."},
	{"PC_ChangeIsolation", "DCPC0317I: El controlador de ubicación de aplicaciones ha detectado que los clústeres dinámicos \"{0}\" infringen una política de aislamiento configurada. Revise la estrategia para modificar la posición de las instancias del clúster dinámico en el plan de acción. La modalidad operativa del clúster dinámico está definida como supervisada."},
	{"PC_ChangeIsolationAut", "DCPC0318I: El controlador de ubicación de aplicaciones ha detectado que los clústeres dinámicos \"{0}\" infringen una política de aislamiento configurada. Revise la estrategia para modificar automáticamente la posición de las instancias del clúster dinámico en el plan de acción.  La modalidad operativa del clúster dinámico está definida como automática."},
	{"PC_ChangeLazyStart", "DCPC0325I: El controlador de ubicación de aplicaciones ha detectado que el siguiente clúster dinámico configurado para la activación lenta necesita alguna acción debido a actividad reciente. \"{0}\".  La modalidad operativa del clúster dinámico está definida como supervisada."},
	{"PC_ChangeLazyStartAut", "DCPC0326I: El controlador de ubicación de aplicaciones ha detectado que el siguiente clúster dinámico configurado para la activación lenta necesita alguna acción debido a actividad reciente. \"{0}\".  La modalidad operativa del clúster dinámico está definida como automática."},
	{"PC_ChangeLazyStartStop", "DCPC0315I: El controlador de ubicación de aplicaciones ha detectado que el siguiente clúster dinámico configurado para la activación/desactivación lenta necesita alguna acción debido a una actividad o inactividad reciente: \"{0}\".  La modalidad operativa del clúster dinámico está definida como supervisada."},
	{"PC_ChangeLazyStartStopAut", "DCPC0316I: El controlador de ubicación de aplicaciones ha detectado que el siguiente clúster dinámico configurado para la activación/desactivación lenta necesita alguna acción debido a actividad o inactividad reciente: \"{0}\".  La modalidad operativa del clúster dinámico está definida como automática."},
	{"PC_ChangeLazyStop", "DCPC0327I: El controlador de ubicación de aplicaciones ha detectado que el siguiente clúster dinámico configurado para la activación lenta necesita alguna acción debido a falta de recursos reciente. \"{0}\".  La modalidad operativa del clúster dinámico está definida como supervisada."},
	{"PC_ChangeLazyStopAut", "DCPC0328I: El controlador de ubicación de aplicaciones ha detectado que el siguiente clúster dinámico configurado para la activación lenta necesita alguna acción debido a falta de recursos reciente. \"{0}\".  La modalidad operativa del clúster dinámico está definida como automática."},
	{"PC_ChangeMaxAbove", "DCPC0323I: El controlador de ubicación de aplicaciones ha detectado que los clústeres dinámicos \"{0}\" infringen restricciones asociadas con la colocación de trabajos de larga ejecución y cargas de trabajo transaccionales. Revise la estrategia para modificar la posición de las instancias del clúster dinámico en el plan de acción. La modalidad operativa del clúster dinámico está definida como supervisada."},
	{"PC_ChangeMaxAboveAut", "DCPC0324I: El controlador de ubicación de aplicaciones ha detectado que los clústeres dinámicos \"{0}\" están infringiendo restricciones asociadas con colocación de trabajos de larga ejecución y cargas de trabajo transaccionales. Revise la estrategia para modificar automáticamente la posición de las instancias del clúster dinámico en el plan de acción.  La modalidad operativa del clúster dinámico está definida como automática."},
	{"PC_ChangeMinMaxPolicy", "DCPC0304I: El controlador de ubicación de aplicaciones ha detectado que los clústeres dinámicos \"{0}\" no ejecutan el número necesario de instancias de clústeres dinámicos que se especifica en la configuración.  Modifique la posición de las instancias de clúster dinámico de modo que se cumpla con el número máximo y el número mínimo de instancias especificados. Revise la estrategia para modificar la posición de las instancias del clúster dinámico en el plan de acción.  La modalidad operativa del clúster dinámico es supervisada."},
	{"PC_ChangeMinMaxPolicyAut", "DCPC0309I: El controlador de ubicación de aplicaciones ha detectado que los clústeres dinámicos \"{0}\" no ejecutan el número necesario de instancias de clústeres dinámicos que se especifica en la configuración.  Modifique la posición de las instancias de clúster dinámico de modo que se cumpla con el número máximo y el número mínimo de instancias especificados. Revise la estrategia para modificar automáticamente la posición de las instancias del clúster dinámico en el plan de acción.  La modalidad operativa del clúster dinámico es automática."},
	{"PC_ChangeNodeMemory", "DCPC0311I: El controlador de ubicación de aplicaciones ha detectado que los valores de utilización de memoria han excedido los umbrales en los nodos: \"{0}\".  Modifique la posición de las instancias del clúster dinámico para equilibrar el uso de la memoria entre los nodos. Revise la estrategia para modificar la posición de las instancias del clúster dinámico en el plan de acción.  La modalidad operativa del clúster dinámico es supervisada."},
	{"PC_ChangeNodeMemoryAut", "DCPC0312I: El controlador de ubicación de aplicaciones ha detectado que los valores de utilización de la memoria han excedido los umbrales en los nodos: \"{0}\".  Modifique la posición de las instancias del clúster dinámico para equilibrar el uso de la memoria entre los nodos. Revise la estrategia para modificar automáticamente la posición de las instancias del clúster dinámico en el plan de acción.  La modalidad operativa del clúster dinámico es automática."},
	{"PC_ChangeNodeUtilization", "DCPC0305I: El controlador de ubicación de aplicaciones ha detectado que los valores de utilización de CPU han excedido los umbrales especificados en los nodos: \"{0}\".  Modifique la posición de las instancias del clúster dinámico para transferir la carga de trabajo a otros nodos. Revise la estrategia para modificar la posición de las instancias del clúster dinámico en el plan de acción.  La modalidad operativa del clúster dinámico es supervisada."},
	{"PC_ChangeNodeUtilizationAut", "DCPC0310I: El controlador de ubicación de aplicaciones ha detectado que los valores de utilización de CPU han excedido los umbrales especificados en los nodos: \"{0}\".  Modifique la posición de las instancias del clúster dinámico para transferir la carga de trabajo a otros nodos. Revise la estrategia para modificar automáticamente la posición de las instancias del clúster dinámico en el plan de acción.  La modalidad operativa del clúster dinámico es automática."},
	{"PC_ChangePerf", "DCPC0321I: El controlador de ubicación de aplicaciones ha detectado que el rendimiento del sistema se puede mejorar mediante una reasignación de instancias de clústeres dinámicos. Revise la estrategia para modificar la ubicación de las instancias del clúster dinámico en el plan de acción.  La modalidad operativa del clúster dinámico está definida como supervisada."},
	{"PC_ChangePerfAut", "DCPC0322I: El controlador de ubicación de aplicaciones ha detectado que el rendimiento del sistema se puede mejorar mediante la reasignación de instancias de clústeres dinámicos. Revise la estrategia para modificar automáticamente la posición de las instancias del clúster dinámico en el plan de acción.  La modalidad operativa del clúster dinámico está definida como automática."},
	{"PC_ChangeVMAddRemove", "DCPC0334I: El controlador de ubicación de aplicaciones ha detectado que la acción se debe completar en la célula \"{0}\" : \"{1}\" recursos. Revise la estrategia para modificar automáticamente la ubicación de las máquinas virtuales en el plan de acción.  La propiedad personalizada se ha establecido en modalidad automática."},
	{"PC_ChangeVMAddRemoveAut", "DCPC0333I: El controlador de ubicación de aplicaciones detectó que se debe completar una acción en la célula recursos de \"{0}\" : \"{1}\". Revise la estrategia para modificar automáticamente la ubicación de las máquinas virtuales en el plan de acción.  La propiedad personalizada se ha establecido en modalidad automática."},
	{"PC_Config1I", "DCPC0009I: El controlador de ubicación de aplicaciones: minTimeBetweenPlacementChanges se ha definido en {0} minutos."},
	{"PC_Config2I", "DCPC0010I: El valor de serverStateChangeTimeout se ha definido en {0} minutos."},
	{"PC_Config3I", "DCPC0011I: El valor de approvalTimeout se ha definido en {0} minutos."},
	{"PC_DCChangeCommanCall", "DCPC0132I: El controlador de ubicación de aplicaciones ha emitido el mandato {0} para el ID de tarea {1} en el servidor {2} que caducará a las {3}. "},
	{"PC_DCChangeCommanReturn", "DCPC0133I: El controlador de ubicación de aplicaciones ha recibido el estado para el mandato {0} para el ID de tarea {1} en el servidor {2}. satisfactorio={3}"},
	{"PC_DCConfigChanged", "DCPC0131I: El controlador de ubicación de aplicaciones ha detectado un cambio de configuración para el clúster dinámico {0}.  PropertyName={1}  OldValue={2}  NewValue={3}"},
	{"PC_Disabled", "DCPC0002I: El controlador de ubicación de aplicaciones está inhabilitado."},
	{"PC_ELASTICITY", "DCPC0020I: El controlador de ubicación de aplicaciones definió la elasticidad como {0}."},
	{"PC_ELASTICITY_MODE", "DCPC0021I: El controlador de ubicación de aplicaciones definió la modalidad de elasticidad como {0}."},
	{"PC_ELASTICITY_TIMEOUT", "DCPC0022I: El controlador de ubicación de aplicaciones definió el tiempo de espera de operaciones de elasticidad como {0}."},
	{"PC_EXCEPTION", "DCPC0016E: Mensaje = {0}. Rastreo de pila = {1}."},
	{"PC_EnableErr", "DCPC0003E: El siguiente error se ha producido durante un intento de habilitar el controlador de ubicación de aplicaciones: {0}. "},
	{"PC_Enabled", "DCPC0001I: El controlador de ubicación de aplicaciones está habilitado."},
	{"PC_FailedStartAdd", "DCPC0140W: El controlador de ubicación de aplicaciones ha añadido el servidor {0} a la lista de inicios fallidos. Es posible que se requiera un inicio manual. El ID de tarea original era {1}.  {2}"},
	{"PC_FailedStartRemove", "DCPC0141I: El controlador de ubicación de aplicaciones ha eliminado el servidor {0} de la lista de inicios fallidos. El ID de tarea original era {1}.  {2}"},
	{"PC_FindBestNoVacancy", "DCPC0128W: Se ha solicitado al controlador de ubicación de aplicaciones que encuentre una ubicación alternativa para ejecutar el servidor {0} y no hay disponible una ubicación de sustitución."},
	{"PC_FindBestNotNeeded", "DCPC0130I: Se ha solicitado al controlador de ubicación de aplicaciones que encuentre una ubicación alternativa para ejecutar el servidor {0} y no se necesita una ubicación de sustitución.  El servidor se puede detener o colocar en modalidad de mantenimiento."},
	{"PC_FindBestVacancy", "DCPC0129I: Se ha solicitado al controlador de ubicación de aplicaciones que encuentre una ubicación alternativa para ejecutar el servidor {0} y la ubicación de sustitución disponible es {1}."},
	{"PC_GATE_CONNECT_FAIL", "DCPC0046W: El controlador de ubicación de aplicaciones no se ha conectado satisfactoriamente al controlador remoto {0}."},
	{"PC_GATE_CONNECT_SUCCESS", "DCPC0045I: El controlador de ubicación de aplicaciones ha conectado satisfactoriamente con el controlador remoto {0}."},
	{"PC_LoopErr", "DCPC0006E: Se ha producido el siguiente error durante un intento de completar el bucle de control: {0}. "},
	{"PC_MINPOLICYErr", "DCPC0050E: No se puede satisfacer la política minInstances para el clúster dinámico {0}; minInstances = {1}, asignado {2}."},
	{"PC_MaintModeStatus", "DCPC0142I: El controlador de ubicación de aplicaciones ha detectado una operación de {0} con la secuencia de notificación {1} para {2} con un recuento de cambios de {3}. {4}"},
	{"PC_MaintModeStatus2", "DCPC0143I: El controlador de ubicación de aplicaciones ha enviado la secuencia de notificación {0}."},
	{"PC_NOSOLUTIONErr", "DCPC0051E: No se pueden cumplir los requisitos de memoria y velocidad de CPU."},
	{"PC_NO_EXPLANATION", "DCPC0399W: Una condición inexplicable ha causado un cambio de ubicación. Datos adicionales={0}."},
	{"PC_PLACEMAP_DUMP", "DCPC0331I: El controlador de ubicación de aplicaciones {0} es {1}"},
	{"PC_PlacementChange", "DCPC0005I: Se ha producido un cambio de ubicación. nuevaUbicación={0}."},
	{"PC_RECOMPUTEI", "DCPC0012I: Se ha iniciado un cálculo de ubicación adicional."},
	{"PC_RealTimeWakeUp", "DCPC0119I: El controlador de ubicación de aplicaciones se ha activado para revisar un suceso dinámico."},
	{"PC_RecomendationExpire", "DCPC0121I: El controlador de ubicación de aplicaciones ha sometido una tarea al subsistema de gestión de tareas que caducará a las {0}.  La modalidad operativa es {1}.  El ID de tarea es {2}."},
	{"PC_SERVER_MM_KEY", "DCPC0017I: El controlador de ubicación de aplicaciones ha establecido el servidor {0} del nodo {1} en modalidad de mantenimiento."},
	{"PC_SERVER_NO_START_CONFIRMATION_KEY", "DCPC0019I: El controlador de ubicación de aplicaciones no ha recibido la confirmación para el servidor {0} que se inicia en el nodo {1} dentro del valor de tiempo de espera de operación del servidor especificado en la configuración del controlador de ubicación de aplicaciones.  "},
	{"PC_SERVER_UNMM_KEY", "DCPC0018I: El controlador de ubicación de aplicaciones ha quitado el servidor {0} del nodo {1} de la modalidad de mantenimiento."},
	{"PC_ServerRecomendation", "DCPC0120I: El controlador de ubicación de aplicaciones recomienda cambiar el servidor {0} al estado {1} en el nodo {2}.  La modalidad operativa del clúster dinámico {3} es {4}."},
	{"PC_StartInstance_Err", "DCPC0104E: Se han producido errores durante un intento de iniciar ClústerDinámico={0}, Nodo={1}, Miembro={2} error={3}."},
	{"PC_StateChange", "DCPC0150I: El controlador de ubicación de aplicaciones ha detectado un cambio en el estado de un recurso.  Recurso={0}  Estado={1}  {2}  {3}      "},
	{"PC_StopInstance_Err", "DCPC0105E: Se han producido errores durante un intento de iniciar ClústerDinámico={0}, Nodo={1}, Miembro={2} error={3}."},
	{"PC_TaskApproved", "DCPC0123I: El controlador de ubicación de aplicaciones ha recibido la aprobación para el ID de tarea {0}."},
	{"PC_TaskComplete", "DCPC0126I: El controlador de ubicación de aplicaciones ha completado un cambio para el ID de tarea {0}.  Cambios pendientes restantes:{1}.  Tareas pendientes restantes: {2}."},
	{"PC_TaskCompleteErr", "DCPC0127W: El controlador de ubicación de aplicaciones ha completado un cambio para el ID de tarea {0} con errores.  Cambios pendientes restantes:{1}.  Tareas pendientes restantes: {2}."},
	{"PC_TaskDenied", "DCPC0122I: El controlador de ubicación de aplicaciones ha sometido una tarea que se ha denegado.  El ID de tarea es {0}."},
	{"PC_TaskExpired", "DCPC0124I: El controlador de ubicación de aplicaciones ha sometido una tarea que ha caducado.  El ID de tarea es {0}."},
	{"PC_TaskSource", "DCPC0125I: El controlador de ubicación de aplicaciones someterá tareas de la ubicación activa {0}."},
	{"PC_TaskStatusSubmit_Err", "DCPC0107E: Se ha producido el siguiente error durante un intento de someter el estado de tarea al controlador de tareas: error={0}."},
	{"PC_TaskSubmit_Err", "DCPC0106E: Se ha producido el siguiente error durante el intento de someter una tarea al controlador de tareas: error={0}."},
	{"PC_VMChangeCommanCall", "DCPC0135I: El controlador de ubicación de aplicaciones ha emitido el mandato {0} para el ID de tarea {1} en la célula {2} que caducará a las {3}. "},
	{"PC_VMChangeCommandReturn", "DCPC0136I: El controlador de ubicación de controladores ha recibido el estado para el mandato {0} para el ID de tarea {1} en la(s) célula(s) {2}. satisfactorio={3}"},
	{"PC_VMRecomendation", "DCPC0134I: El controlador de ubicación de aplicaciones recomienda la siguiente acción: {0} recursos."},
	};
}
