/*
 * Part of the stand-in for the ERP server and the app's outside hosts: the list of its areas.
 */
package standin;

/**
 * Each area registers its methods and pages; a new area adds its line here.
 */
class Areas {

	static void register(Registry registry) {
		SessionMethods.register(registry);
		PortalMethods.register(registry);
		CloudSignIn.register(registry);
		AppCenter.register(registry);
		VoiceSearch.register(registry);
		GoodsMethods.register(registry);
		ReportMethods.register(registry);
		PartnerSyncMethods.register(registry);
		VisitMethods.register(registry);
		CustomerMethods.register(registry);
		ExpenseMethods.register(registry);
		OrderMethods.register(registry);
		DeliveryMethods.register(registry);
		AnalysisMethods.register(registry);
	}
}
