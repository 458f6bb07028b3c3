// Runs first in the SDK's web views: marks the page as hosted by the native SDK.
window.KlarnaMobileSDK = { platform: "android" };
