/*
 * Boots one OSGi framework for the test JVM and installs, in place, every bundle whose manifest is
 * on the system classpath. It then resolves them all and starts each bundle after the bundles it
 * wires to. BUNDLES maps each install location to its bundle, and getBundle looks a class's code
 * source up there, redirecting fragments to their host. installBundle adds manifest-only bundles,
 * both during startup and from tests, and needs get to have run first.
 */
package com.veldanex.statis;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.ServiceLoader;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;
import org.osgi.framework.connect.FrameworkUtilHelper;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;
import org.osgi.framework.wiring.BundleRevision;
import org.osgi.framework.wiring.BundleWire;
import org.osgi.framework.wiring.BundleWiring;
import org.osgi.framework.wiring.FrameworkWiring;

/**
 * One Equinox framework per test JVM, holding every bundle of the test classpath (this plug-in as
 * the folder target/classes) started in dependency order, so the plug-in's singletons are the
 * classes the tests see. Also the FrameworkUtilHelper that maps a class to the bundle it was
 * installed from.
 */
public class TestFramework implements FrameworkUtilHelper {
	/**
	 * Keys take the same form as a code source location, for example file:/p/a.jar or
	 * file:/p/target/classes/, so getBundle can look classes up directly.
	 */
	private static final Map<String, Bundle> BUNDLES = new HashMap<String, Bundle>();
	private static Framework framework;

	/**
	 * Synchronized so that concurrent first calls build only one framework.
	 */
	public static synchronized Framework get() throws Exception {
		if (framework == null) {
			Map<String, String> props = new HashMap<String, String>();
			// Bundles use the application class loader as their parent and delegate every package
			// to it, so classes on the test classpath load from there.
			props.put("org.osgi.framework.bundle.parent", "app");
			props.put("org.osgi.framework.bootdelegation", "*");
			props.put("org.osgi.framework.storage", new File("target/osgi-config").getAbsolutePath());
			// The storage folder is wiped when the framework first initialises, so bundles left
			// over from an earlier run do not linger.
			props.put("org.osgi.framework.storage.clean", "onFirstInit");
			props.put("osgi.instance.area", new File("target/workspace").toURI().toString());
			framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(props);
			framework.start();
			Enumeration<URL> manifests = ClassLoader.getSystemClassLoader().getResources("META-INF/MANIFEST.MF");
			while (manifests.hasMoreElements()) {
				URL url = manifests.nextElement();
				String name = new Manifest(url.openStream()).getMainAttributes().getValue("Bundle-SymbolicName");
				// A manifest URL of jar:file:/p/a.jar!/META-INF/MANIFEST.MF becomes file:/p/a.jar,
				// and file:/p/target/classes/META-INF/MANIFEST.MF becomes file:/p/target/classes/.
				String location = url.toString().replaceFirst("^jar:", "").replaceFirst("(!/)?META-INF/MANIFEST.MF$", "");
				// Skips manifests with no symbolic name, the framework's own manifest with or
				// without directives, and the JUnit family, which stay on the plain classpath.
				if (name != null && !name.startsWith("org.eclipse.osgi;") && !name.equals("org.eclipse.osgi")
						&& !name.matches("(junit|org\\.junit|org\\.opentest4j|org\\.apiguardian).*")) {
					// The reference: prefix installs from the location itself instead of a copy.
					BUNDLES.put(location, framework.getBundleContext().installBundle("reference:" + location));
				}
			}
			// Batik's CSS jars have no OSGi manifest; the start command wraps them, and here a bundle of
			// that name exports the packages the CSS engine imports, their classes coming from the
			// test classpath.
			installBundle("org.apache.batik.css", "Bundle-Version", "1.19.0", "Export-Package",
					"org.w3c.css.sac;version=\"1.3.0\",org.w3c.css.sac.helpers;version=\"1.3.0\"");
			// Passing null resolves every installed bundle in one pass.
			framework.adapt(FrameworkWiring.class).resolveBundles(null);
			Set<Bundle> started = new HashSet<Bundle>();
			// The order of this loop does not matter, because start brings up each bundle's
			// providers before the bundle itself.
			for (Bundle bundle : framework.getBundleContext().getBundles()) {
				start(bundle, started);
			}
		}
		return framework;
	}

	/**
	 * Installs a bundle that holds only a manifest: its symbolic name and further header pairs.
	 */
	public static Bundle installBundle(String symbolicName, String... headers) throws Exception {
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		manifest.getMainAttributes().putValue("Bundle-ManifestVersion", "2");
		manifest.getMainAttributes().putValue("Bundle-SymbolicName", symbolicName);
		// Headers come as name-value pairs; an odd count throws on the missing value.
		for (int i = 0; i < headers.length; i += 2) {
			manifest.getMainAttributes().putValue(headers[i], headers[i + 1]);
		}
		ByteArrayOutputStream jar = new ByteArrayOutputStream();
		// The jar holds nothing but the manifest.
		new JarOutputStream(jar, manifest).close();
		// The symbolic name doubles as the install location.
		Bundle bundle = framework.getBundleContext().installBundle(symbolicName, new ByteArrayInputStream(jar.toByteArray()));
		// Resolves only the new bundle, so its exports are wired before it is returned.
		framework.adapt(FrameworkWiring.class).resolveBundles(List.of(bundle));
		return bundle;
	}

	private static void start(Bundle bundle, Set<Bundle> started) throws BundleException {
		BundleWiring wiring = bundle.adapt(BundleWiring.class);
		// A false return from add stops revisits and cycles; unresolved bundles, which have no
		// wiring, and fragments are never started.
		if (!started.add(bundle) || wiring == null || (wiring.getRevision().getTypes() & BundleRevision.TYPE_FRAGMENT) != 0) {
			return;
		}
		for (BundleWire wire : wiring.getRequiredWires(null)) {
			// Walks depth-first through all required wires so that providers start first.
			start(wire.getProvider().getBundle(), started);
		}
		// Id 0 is the system bundle, which framework.start has already started.
		if (bundle.getBundleId() != 0) {
			bundle.start();
		}
	}

	@Override
	public Optional<Bundle> getBundle(Class<?> classFromBundle) {
		// A class with no code source, or one loaded from outside BUNDLES, yields an empty result.
		URL source = classFromBundle.getProtectionDomain().getCodeSource() == null ? null
				: classFromBundle.getProtectionDomain().getCodeSource().getLocation();
		Bundle bundle = source == null ? null : BUNDLES.get(source.toString());
		if (bundle != null && (bundle.adapt(BundleRevision.class).getTypes() & BundleRevision.TYPE_FRAGMENT) != 0) {
			// A class from a fragment is reported as belonging to the fragment's first host.
			List<BundleWire> hosts = new ArrayList<BundleWire>(bundle.adapt(BundleWiring.class).getRequiredWires("osgi.wiring.host"));
			bundle = hosts.get(0).getProvider().getBundle();
		}
		return Optional.ofNullable(bundle);
	}
}
