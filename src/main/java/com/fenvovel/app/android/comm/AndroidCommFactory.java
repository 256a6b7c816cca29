/*
 * Creates the networking objects: server hosts, shared encoders and a stream connector suited to a
 * given host. The factory and both encoders are lazy singletons. They use double-checked locking
 * on volatile fields with one shared LOCK, so only the arguments of the first call take effect.
 * wrap picks a connector class from the host's connection type, readiness, lock state and carrier
 * build.
 */
package com.fenvovel.app.android.comm;

import unnamed.CarrierBuild;
import unnamed.CommFactory;
import unnamed.ContextProvider;
import unnamed.AbstractStreamReader;
import unnamed.HttpUploadTask;
import unnamed.ItemSelection;
import unnamed.Lifecycle;
import unnamed.ServerHost;
import unnamed.BlockEncoder;
import unnamed.FetchTaskDispatcher;
import unnamed.RecordedSampleSource;
import unnamed.StreamFactory;
import unnamed.SocketConnection;
import unnamed.StreamReader;

public class AndroidCommFactory implements CommFactory {
	public static volatile CommFactory instance;

	public static Object LOCK = new Object();

	public static CommFactory getInstance() {
		if (instance == null) {
			synchronized (LOCK) {
				if (instance == null) {
					instance = new AndroidCommFactory();
				}
			}
		}
		return instance;
	}

	@Override
	public ServerHost createElement(String hostname, String path) {
		// Connection type 3 becomes the host's item count (AndroidHost.getItemCount returns it),
		// so wrap returns null for this host unless isReady or isLocked holds.
		return new AndroidHost(hostname, path, null, null, false, true, 3);
	}

	@Override
	public ServerHost createElementWith(String hostname, String path,
			String page, String resource, boolean deviceSupportsJ2se, boolean useHttps) {

		return new AndroidHost(hostname, path, page, resource, deviceSupportsJ2se,
				useHttps);
	}

	private static volatile BlockEncoder jsonComm;
	@Override
	public BlockEncoder createNode(ItemSelection jobQueue, ContextProvider contextProvider) {
		if (jsonComm == null) {
			synchronized (LOCK) {
				if (jsonComm == null) {
					jsonComm = new JsonComm(new JsonNetworkConnector(), contextProvider, jobQueue);
				}
			}
		}
		return jsonComm;
	}

	@Override
	public BlockEncoder createNodeWith(ItemSelection jobQueue, StreamFactory resourceFactory, Lifecycle lifecycle, ContextProvider contextProvider) {
		return createAodComm(jobQueue, resourceFactory, lifecycle, contextProvider, null);
	}

	private static volatile BlockEncoder aodComm;
	public BlockEncoder createAodComm(ItemSelection jobQueue, StreamFactory resourceFactory,
			Lifecycle lifecycle, ContextProvider contextProvider,
			RecordedSampleSource deremme) {
		if (aodComm == null) {
			synchronized (LOCK) {
				if (aodComm == null) {
					aodComm = new FetchTaskDispatcher(jobQueue, resourceFactory, lifecycle, contextProvider,
							instance, deremme);
				}
			}
		}
		return aodComm;
	}

	@Override
	public StreamReader wrap(ServerHost host) {
		AbstractStreamReader connector = null;
		// Order matters: type 4 wins before readiness is checked, and a ready host is set to
		// setRemembered(false) before its connector is chosen.
		if (host.getItemCount() == 4) {
			connector = new AndroidGatewaySocketConnector();
		} else if (host.isReady()) {
			host.setRemembered(false);
			// The carrier is compared ignoring case, so "nii" also selects the NII connector.
			if ("NII".equalsIgnoreCase(CarrierBuild.config.carrier)) {
				connector = new AndroidNiiGatewayConnector();
			} else {
				connector = new AndroidGatewaySocketConnector();
			}
		} else if (host.isLocked()) {
			connector = new HttpUploadTask();
		} else if (host.getItemCount() == 3) {
			connector = null;
		} else {
			connector = new SocketConnection();
		}
		return connector;
	}
}
