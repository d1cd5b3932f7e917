/*
 * Checks that ProductionLineChoiceUi.getBOM turns a plan order's BOM tree into rows of operator
 * id, parent id, operator type and choice mark. setUp registers a BOM model list with a
 * TrinityMpServicer through its ModelListsManager and builds an eight-node tree of inventories and
 * routes. It then adds the BOM to that list and makes one route the order's chosen alternate. The
 * test compares the whole row list against an expected list.
 */
package com.telnorio.server.ui;

import com.telnorio.model.BOM;
import com.telnorio.model.BOMNode;
import com.telnorio.model.Inventory;
import com.telnorio.model.Item;
import com.telnorio.model.PlanOrder;
import com.telnorio.model.Route;
import com.telnorio.model.util.ModelList;
import com.telnorio.model.util.ModelListType;
import com.telnorio.model.util.ModelListsManager;
import com.telnorio.server.ServerHelper;
import com.telnorio.servicer.Servicer;
import com.telnorio.servicer.TrinityMpServicer;

import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;
import junit.framework.TestCase;
import junit.textui.TestRunner;

public class ProductionLineChoiceUiTest extends TestCase {


		PlanOrder order; 
		Item item;
		Inventory[] inventory;
		Route[] route;
		BOMNode[] bomNode;
		BOM bom;

		ProductionLineChoiceUi productionLineChoiceUi;
		
		public ProductionLineChoiceUiTest(String name) {
			super(name);
		}
		
		public static void main(String args[]) {
			TestRunner.run(ProductionLineChoiceUiTest.class);
		}
		
		protected void setUp() throws Exception {
			super.setUp();
			
			// Only a BOM model list is registered; the UI and helper see the model data only
			// through this manager.
			ModelListsManager mManager = new ModelListsManager(null,null);
			ModelList bomModelList = new ModelList(ModelListType.BOM);
			mManager.setModelList(bomModelList);
			
			Servicer servicer = new TrinityMpServicer(); 
			servicer.setModelListsManager(mManager);
			ServerHelper serverHelper = new ServerHelper(servicer);
			
			
			this.productionLineChoiceUi = new ProductionLineChoiceUi(servicer,  serverHelper);  

			
			item = new Item("Item00","");
			// The order's item is the same Item held by root inventory Inv02, which ties the order
			// to this BOM.
			order = new PlanOrder("Order00",item,1,null,0.);
			
			route = new Route[5];
			route[0] = new Route("Route00","");
			route[1] = new Route("Route01","");
			route[2] = new Route("Route02","");
			route[3] = new Route("Route03","");
			route[4] = new Route("Route04","");
		
			inventory = new Inventory[3];
			inventory[0] = new Inventory("Inv00",null,"");
			inventory[1] = new Inventory("Inv01",null,"");
			inventory[2] = new Inventory("Inv02",item,"");
			
			bomNode = new BOMNode[8];
			bomNode[0] = new BOMNode(inventory[0]);
			bomNode[1] = new BOMNode(route[0]);
			bomNode[2] = new BOMNode(inventory[1]);
			bomNode[3] = new BOMNode(route[2]);
			bomNode[4] = new BOMNode(route[1]);
			bomNode[5] = new BOMNode(route[3]);
			bomNode[6] = new BOMNode(route[4]);
			bomNode[7] = new BOMNode(inventory[2]);
			
			// Tree shape: Inv02 has children Route02 and Route04; Route02 leads to Inv01; Inv01
			// has children Route00 (then Inv00) and Route01; Route04 leads to Route03. Children
			// are added in this order, which sets the expected row order.
			bomNode[7].addChild(bomNode[3],1.0);
			bomNode[3].addChild(bomNode[2],1.0);
			bomNode[2].addChild(bomNode[1],1.0);
			bomNode[1].addChild(bomNode[0],1.0);
			bomNode[2].addChild(bomNode[4],1.0);
			
			bomNode[7].addChild(bomNode[6],1.0);
			bomNode[6].addChild(bomNode[5],1.0);
			
			bom = new BOM("BOM00",bomNode[7],null);
			
			// add bom to list
			bomModelList.addModel(bom);
		
			// Route00 becomes the chosen alternate, so it is the only row expected as "checked".
			order.addChosenAlternateRoute(route[0]);
			
		}

		protected void tearDown() throws Exception {
			super.tearDown();
		
		}


		/*
		 *  test getBOM in ProductionLineChoiceUi
		 */
		public void testGetBOM() throws Exception {
			// Expected rows follow a depth-first, pre-order walk with children in insertion order.
			// The root has an empty parent and mark.
			List expected = new ArrayList(); 
			
			List dummy = null;
			
			dummy = new ArrayList();
			dummy.add(bomNode[7].getOperator().getId());
			dummy.add(""); // parent
			dummy.add(bomNode[7].getOperator().getType().toString()); // type
			dummy.add(""); // check
			expected.add(dummy);
			
			dummy = new ArrayList();
			dummy.add(bomNode[3].getOperator().getId());
			dummy.add(bomNode[7].getOperator().getId());
			dummy.add(bomNode[3].getOperator().getType().toString());
			// In the expectation, a route whose parent is an inventory is marked "checked" or
			// "unchecked"; inventories and Route03, whose parent is a route, get an empty mark.
			dummy.add("unchecked");
			expected.add(dummy);
			
			dummy = new ArrayList();
			dummy.add(bomNode[2].getOperator().getId());
			dummy.add(bomNode[3].getOperator().getId());
			dummy.add(bomNode[2].getOperator().getType().toString());
			dummy.add("");
			expected.add(dummy);
			
			dummy = new ArrayList();
			dummy.add(bomNode[1].getOperator().getId());
			dummy.add(bomNode[2].getOperator().getId());
			dummy.add(bomNode[1].getOperator().getType().toString());
			dummy.add("checked");
			expected.add(dummy);
			
			dummy = new ArrayList();
			dummy.add(bomNode[0].getOperator().getId());
			dummy.add(bomNode[1].getOperator().getId());
			dummy.add(bomNode[0].getOperator().getType().toString());
			dummy.add("");
			expected.add(dummy);
			
			dummy = new ArrayList();
			dummy.add(bomNode[4].getOperator().getId());
			dummy.add(bomNode[2].getOperator().getId());
			dummy.add(bomNode[4].getOperator().getType().toString());
			dummy.add("unchecked");
			expected.add(dummy);

			
			dummy= new ArrayList();
			dummy.add(bomNode[6].getOperator().getId());
			dummy.add(bomNode[7].getOperator().getId());
			dummy.add(bomNode[6].getOperator().getType().toString());
			dummy.add("unchecked");
			expected.add(dummy);

			dummy= new ArrayList();
			dummy.add(bomNode[5].getOperator().getId());
			dummy.add(bomNode[6].getOperator().getId());
			dummy.add(bomNode[5].getOperator().getType().toString());
			dummy.add("");
			expected.add(dummy);

			// assertEquals on lists compares every row element by element, so order, ids, types
			// and marks must all match.
			List result = productionLineChoiceUi.getBOM(order);
			Assert.assertEquals(expected,result);
			System.out.println(result);
		
			
		}

}
