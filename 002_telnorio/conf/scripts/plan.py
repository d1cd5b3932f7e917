# Sample plan script run by JythonController (JYTHON/SCRIPT in conf/service.xml).
# It loads the plan data, plans it and prints a short result through the configured servicer.
# A caller may define `servicer` before running it; otherwise the controller's servicer is used.
from jarray import array
from java.lang import Object
from com.telnorio.model import PlanType
from com.telnorio.model.util import ModelListType
from com.telnorio.processor import ProcessorType

try:
    servicer
except NameError:
    from com.telnorio.server import JythonController
    servicer = JythonController.getInstance().getServicer()

manager = servicer.getModelListsManager()
manager.loadAll()
servicer.initializePlan()

servicer.process(ProcessorType.ORDER_CONVERTER)
# arguments: zone index (None: the whole horizon) and plan type
servicer.process(ProcessorType.MP_FORWARD_PLANNER, array([None, PlanType.CONSTRAINED], Object))
servicer.process(ProcessorType.PROBLEM_IDENTIFIER)
servicer.process(ProcessorType.KPI_SUMMARIZER)

def count(listType):
    return manager.getModelList(listType).getModels().size()

planned = count(ModelListType.PLANORDER_PLANNING) + count(ModelListType.PLANORDER_PLANNED)
kpi = servicer.getKpiSummary()
print("plan orders: %d planned, %d short, %d unplanned"
      % (planned, count(ModelListType.PLANORDER_SHORT), count(ModelListType.PLANORDER_UNPLANNED)))
print("on-time delivery: %.2f, resource utilization: %.2f"
      % (kpi.getOnTimeDelivery(), kpi.getResourceUtilization()))
