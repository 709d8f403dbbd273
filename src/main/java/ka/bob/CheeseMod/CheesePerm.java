/*
 * Holds one world's permission groups, one CheesePermGroup for each group number CheeseGroups
 * knows when this is built. addGroup creates a group only for an unused number and reports whether
 * it did.
 */
package ka.bob.CheeseMod;

import java.util.HashMap;
import java.util.Map;

public class CheesePerm {
	HashMap<Integer, CheesePermGroup> groups = new HashMap<Integer, CheesePermGroup>();
	String world = null;
	public CheesePerm(String name){
		world = name;
				
		for(Map.Entry<Integer, String> entry: CheeseGroups.groups.entrySet()){
			addGroup(entry.getKey());
		}
	}
	public boolean addGroup(Integer groupId){
		if(groups.get(groupId) == null){
			groups.put(groupId, new CheesePermGroup(groupId, world, CheeseGroups.getName(groupId)));
			return true;
		}else
			return false;
	}
	public CheesePermGroup getGroup(int id){
		return groups.get(id);
	}
}
