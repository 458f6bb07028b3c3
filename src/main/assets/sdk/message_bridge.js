// The page side of the SDK's message bridge: pages post messages to native code and receive its
// messages through window.KlarnaNativeHook.
(function () {
  var listeners = [];
  window.KlarnaNativeHook = {
    postMessage: function (message) {
      window.KlarnaNativeHookMessageHandler.postMessage(JSON.stringify(message));
    },
    addListener: function (listener) {
      listeners.push(listener);
    },
    receiveMessage: function (json) {
      var message = JSON.parse(json);
      listeners.forEach(function (listener) { listener(message); });
    }
  };
})();
