/*
 * Keeps the index of jumpscare face textures in step with client resource reloads. A reload
 * listener registered on the mod bus works in two steps. The first override collects PNG locations
 * under textures/entity/jumpscare from the resource packs and PNG files from the custom faces
 * folder, which it creates and fills from the legacy folder. It hands both to the second override
 * as a PrepareResult. The second override clears JumpscareTextures, registers each readable
 * external file as a DynamicTexture, stores all locations as the indexed variants and invalidates
 * JumpscareTexturePicker.
 */
package Nihil.Mods.face_of_horror.Client;

import Nihil.Mods.face_of_horror.Utils.JumpscareTextures;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod.EventBusSubscriber(modid = "face_of_horror", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class JumpscareClientReload {
	private static final Logger LOG = LogManager.getLogger("FaceOfHorror/ReloadListener");


	/**
	 * Path prefix handed to the resource pack scan; only entries whose path ends in .png are kept.
	 */
	private static final String RP_BASE_DIR = "textures/entity/jumpscare";
	/**
	 * External files become face_of_horror:external/<sanitised name>, so the prefix keeps them
	 * apart from pack textures.
	 */
	private static final String EXTERNAL_NS = "face_of_horror";
	private static final String EXTERNAL_PATH_PREFIX = "external/";

	/**
	 * Written only when README.txt is absent, so a user's edits to it survive later reloads.
	 */
	private static final String CUSTOM_FACES_README = """
			Face of Horror custom face textures
			=================================

			Add custom jumpscare face textures to this folder.

			Requirements:
			- Use .png files only. **IMPORTANT**
			- Put the files directly in this folder.
			- Use square images when possible (not exclusive), for example 256x256 or 512x512.
			- Transparent PNGs are recommended.
			- File names can use letters, numbers, spaces, dots, underscores, and dashes.

			After adding, changing, or removing textures while Minecraft is running:
			- Press F3+T to reload resources, or
			- Open the Face of Horror client config and save it.

			Newly discovered textures are enabled by default in the Textures config section.
			""";

	private JumpscareClientReload() {}

	/**
	 * Resolves to face-of-horror/custom_faces under the game directory; the folder may not exist
	 * until createCustomFacesScaffold runs.
	 */
	public static Path customFacesFolder() {
		return FMLPaths.GAMEDIR.get().resolve("face-of-horror").resolve("custom_faces");
	}

	private static Path legacyFacesFolder() {
		return FMLPaths.GAMEDIR.get().resolve("faces");
	}

	/**
	 * Runs on every reload through the listener, so migration and README creation are retried each
	 * time. An IOException is logged and not thrown, so a missing folder is left for the scan to
	 * skip.
	 */
	public static void createCustomFacesScaffold() {
		Path folder = customFacesFolder();
		try {
			Files.createDirectories(folder);
			migrateLegacyFacesFolder(folder);
			try {
				Files.writeString(folder.resolve("README.txt"), CUSTOM_FACES_README, StandardOpenOption.CREATE_NEW);
			} catch (FileAlreadyExistsException ignored) {
			}
		} catch (IOException exception) {
			LOG.error("Failed to create custom face texture folder at {}", folder, exception);
		}
	}

	private static void migrateLegacyFacesFolder(Path targetFolder) {
		File legacyFolder = legacyFacesFolder().toFile();
		if (!legacyFolder.isDirectory())
			return;

		// Only .png files directly inside the legacy folder are moved. A null listing, which
		// File.listFiles returns on an I/O error, stops the migration.
		File[] files = legacyFolder.listFiles((dir, name) -> name.toLowerCase(Locale.ROOT).endsWith(".png"));
		if (files == null || files.length == 0)
			return;

		int moved = 0;
		int skipped = 0;
		for (File file : files) {
			if (!file.isFile())
				continue;

			Path target = targetFolder.resolve(file.getName());
			try {
				// Without REPLACE_EXISTING the move refuses an existing target, so a same-named
				// file in the new folder is kept and the legacy copy stays behind.
				Files.move(file.toPath(), target);
				moved++;
			} catch (FileAlreadyExistsException exception) {
				skipped++;
				LOG.warn("Skipped legacy custom face texture {} because {} already exists.", file, target);
			} catch (IOException exception) {
				skipped++;
				LOG.error("Failed to migrate legacy custom face texture {} to {}", file, target, exception);
			}
		}

		LOG.info("Migrated {} legacy custom face texture(s) from {} to {}. Skipped {}.", moved, legacyFolder, targetFolder, skipped);

		// The legacy folder is removed only when nothing at all remains in it, so skipped PNGs or
		// any other files keep it in place.
		File[] remaining = legacyFolder.listFiles();
		if (remaining != null && remaining.length == 0 && !legacyFolder.delete()) {
			LOG.warn("Legacy custom face texture folder {} is empty but could not be removed.", legacyFolder);
		}
	}

	@SubscribeEvent
	public static void onRegisterClientReloadListeners(RegisterClientReloadListenersEvent event) {
		// The first override returns the PrepareResult that the second receives. The first does
		// only resource and file lookups; all texture loading and registration happens in the
		// second.
		event.registerReloadListener(new SimplePreparableReloadListener<PrepareResult>() {
			@Override
			protected PrepareResult m_5944_(ResourceManager resourceManager, ProfilerFiller profiler) {
				LOG.info("Starting texture discovery (Worker Thread)...");
				Set<ResourceLocation> internal = new HashSet<>();
				List<ExternalTextureData> external = new ArrayList<>();

				// 1. Discover internal textures from all resource packs
				try {
					// A failed scan is logged and leaves the internal set empty, so the reload
					// carries on with external textures only.
					internal.addAll(resourceManager
							.m_214159_(RP_BASE_DIR, rl -> rl.m_135815_().endsWith(".png"))
							.keySet());
				} catch (Exception e) {
					LOG.error("Failed to scan resource packs for textures.", e);
				}
				LOG.info("Discovered {} textures from resource packs.", internal.size());


				// 2. Discover external textures from the custom faces folder
				createCustomFacesScaffold();
				File facesFolder = customFacesFolder().toFile();
				if (facesFolder.exists() && facesFolder.isDirectory()) {
					File[] files = facesFolder.listFiles((dir, name) -> name.toLowerCase(Locale.ROOT).endsWith(".png"));
					if (files != null) {
						for (File file : files) {
							// Two files whose sanitised names match produce the same
							// ResourceLocation. Both stay in the list and are loaded in listing
							// order, and the set in the second step keeps one entry.
							String sanitizedFileName = JumpscareTextures.sanitizeName(file.getName());
							ResourceLocation rl = new ResourceLocation(EXTERNAL_NS, EXTERNAL_PATH_PREFIX + sanitizedFileName);
							external.add(new ExternalTextureData(rl, file));
						}
					}
					// Counts matching files before any has been read, so some may still fail to
					// load later.
					LOG.info("Discovered {} potential external textures.", files == null ? 0 : files.length);
				}

				return new PrepareResult(internal, external);
			}

			@Override
			protected void m_5787_(PrepareResult result, ResourceManager resourceManager, ProfilerFiller profiler) {
				LOG.info("Applying discovered textures (Render Thread)...");
				JumpscareTextures.invalidateAndClear();

				Set<ResourceLocation> successfullyLoaded = new HashSet<>();
				// Pack textures are indexed as discovered without being read here; only external
				// files need loading.
				successfullyLoaded.addAll(result.internalTextures());

				for (ExternalTextureData data : result.externalTextures()) {
					// The stream is closed after each file. An IOException skips that file alone,
					// leaving it out of the index while the rest still load.
					try (FileInputStream fis = new FileInputStream(data.file())) {
						NativeImage image = NativeImage.m_85058_(fis);
						DynamicTexture dynamicTexture = new DynamicTexture(image);
						// Registered under the same location that goes into the index, which is
						// the value the picker hands back.
						Minecraft.m_91087_().m_91097_().m_118495_(data.resourceLocation(), dynamicTexture);
						JumpscareTextures.addDynamicTexture(dynamicTexture, data.resourceLocation());
						successfullyLoaded.add(data.resourceLocation());
					} catch (IOException e) {
						LOG.error("Failed to load external texture: {}", data.file().getPath(), e);
					}
				}

				// Built from a HashSet, so the list follows the set's iteration order rather than
				// discovery order; index-based picks depend on that order.
				JumpscareTextures.setIndexedVariants(new ArrayList<>(successfullyLoaded));
				LOG.info("Total of {} textures are now indexed and available.", successfullyLoaded.size());

				// Done after the index is replaced, so the next pick rebuilds its pool instead of
				// reusing one built before this reload.
				JumpscareTexturePicker.invalidate();

				LOG.info("Client config state cache has been synchronized with the loaded config file.");
			}
		});
	}

	/**
	 * Pairs a discovered file with the location it will be registered under.
	 */
	private record ExternalTextureData(ResourceLocation resourceLocation, File file) {}

	/**
	 * Carries the results from the first override to the second; the internal set drops duplicate
	 * pack entries.
	 */
	private record PrepareResult(Set<ResourceLocation> internalTextures, List<ExternalTextureData> externalTextures) {}
}
