/*
 * Defines two item kinds and their kotlinx.serialization serializer. Companion.serializer() hands
 * out the single $serializer, whose descriptor lists the wire names "stories" and "clips";
 * encoding and decoding map a constant to or from its index in that list.
 */
package com.torsano.remote.dtos;

import androidx.annotation.Keep;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.EnumDescriptor;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

@Keep
@Serializable
public enum StorytellerItemType {
  /**
   * Ordinal 0, so it pairs with descriptor element 0, "stories"; reordering the constants without
   * reordering the addElement calls below would swap the wire names.
   */
  STORIES,
  CLIPS;

  public static final StorytellerItemType.Companion Companion = new StorytellerItemType.Companion();

  public static final class Companion {
    public final KSerializer<StorytellerItemType> serializer() {
      return StorytellerItemType.$serializer.INSTANCE;
    }
  }

  public static final class $serializer implements GeneratedSerializer<StorytellerItemType> {
    public static final StorytellerItemType.$serializer INSTANCE;
    public static final SerialDescriptor descriptor;

    static {
      INSTANCE = new StorytellerItemType.$serializer();
      // The count 2 must equal the number of constants and of addElement calls; names are added in
      // ordinal order so element i names values()[i].
      PluginGeneratedSerialDescriptor enumDescriptor = new EnumDescriptor("com.torsano.remote.dtos.StorytellerItemType", 2);
      enumDescriptor.addElement("stories", false);
      enumDescriptor.addElement("clips", false);
      descriptor = enumDescriptor;
    }

    private $serializer() {
    }

    @Override
    public KSerializer<?>[] childSerializers() {
      // An enum has no child elements, so no serializers are listed.
      KSerializer<?>[] serializers = new KSerializer[0];
      return serializers;
    }

    @Override
    public StorytellerItemType deserialize(Decoder decoder) {
      Intrinsics.checkNotNullParameter(decoder, "decoder");
      // Enum values are read and written by their ordinal.
      return StorytellerItemType.values()[decoder.decodeEnum(this.getDescriptor())];
    }

    @Override
    public SerialDescriptor getDescriptor() {
      return descriptor;
    }

    @Override
    public void serialize(Encoder encoder, StorytellerItemType value) {
      Intrinsics.checkNotNullParameter(encoder, "encoder");
      Intrinsics.checkNotNullParameter(value, "value");
      // For example CLIPS has ordinal 1 and goes out as element 1, "clips".
      encoder.encodeEnum(this.getDescriptor(), value.ordinal());
    }

    @Override
    public KSerializer<?>[] typeParametersSerializers() {
      return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
    }
  }
}
