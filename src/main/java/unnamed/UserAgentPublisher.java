/*
 * Builds a user-agent string from name/value pairs: the set injected at construction is joined
 * once into a fixed prefix, and getUserAgent appends pairs read from the registry at call time.
 * getComponents declares the component, its dependency on a set of StringPair, and the factory
 * that creates it.
 */
package unnamed;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

public class UserAgentPublisher
implements UserAgentSource
{

	UserAgentPublisher(Set<StringPair> set, ComponentRegistry componentRegistry)
	{
		agentName = buildUserAgentString(set);
		heartBeatController = componentRegistry;
	}

	public static Component<UserAgentSource> getComponents()
	{
		return Component.builder(UserAgentSource.class).add(Dependency.setOf(StringPair.class)).factory(UserAgentComponentFactory.getInstance()).build();
	}

	static UserAgentSource create(ComponentContainer container)
	{
		return new UserAgentPublisher(container.setOf(StringPair.class), ComponentRegistry.getInstance());
	}

	// Joins the pairs as "name/value", separated by spaces.
	private static String buildUserAgentString(Set<StringPair> set)
	{
		StringBuilder stringbuilder = new StringBuilder();
		for(Iterator<StringPair> iterator = set.iterator(); iterator.hasNext();)
		{
			StringPair stringpair = iterator.next();
			stringbuilder.append(stringpair.name()).append('/');
			stringbuilder.append(stringpair.value());
			// The space goes only between pairs: one pair gives "a/1", two give "a/1 b/2", and an
			// empty set gives an empty string.
			if(iterator.hasNext())
				stringbuilder.append(' ');
		}

		return stringbuilder.toString();
	}

	@Override
	public String getUserAgent()
	{
		Set<StringPair> set = heartBeatController.getComponents();
		// An empty registry set returns the prefix alone; otherwise the prefix, a space and the
		// joined pairs, e.g. "a/1 c/3".
		if(!set.isEmpty())
			return (new StringBuilder()).append(agentName).append(" ").append(buildUserAgentString(set)).toString();
		else
			return agentName;
	}

	private final String agentName;
	/**
	 * Read on every getUserAgent call, so its pairs can change between calls.
	 */
	private final ComponentRegistry heartBeatController;
}
